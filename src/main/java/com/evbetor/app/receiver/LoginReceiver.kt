/*
 * A broadcast receiver that ignores the intent's contents, prints a marker line to standard output
 * and then calls UserSession.refresh().
 */
package com.evbetor.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evbetor.app.data.job.UserSession

class LoginReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {

        println("-------------------------- user login ----------------------------")

        UserSession.refresh()
    }
}
