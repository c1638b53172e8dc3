/*
 * Shows BenefitsFragment in the window's content area, so the activity needs no layout of its own.
 * start opens it.
 */
package com.evbetor.app.ui.benefits

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class BenefitsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first creation adds the fragment. After re-creation the restored fragment is
        // kept, not duplicated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, BenefitsFragment.newInstance()).commit()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BenefitsActivity::class.java))
        }
    }
}
