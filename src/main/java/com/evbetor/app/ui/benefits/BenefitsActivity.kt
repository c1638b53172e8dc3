package com.evbetor.app.ui.benefits

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

class BenefitsActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BenefitsActivity::class.java))
        }
    }
}
