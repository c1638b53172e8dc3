/*
 * Shows a web page inside a screen with a toolbar. start builds an implicit navigation intent
 * whose data URI carries the target address in a "link" query parameter, and onCreate reads that
 * parameter back and puts a WebFragment for it into the container. Which activity receives the
 * intent depends on which intent filter matches its action, its default category and its URI
 * scheme.
 */
package com.evbetor.app.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.evbetor.app.R
import com.evbetor.app.ui.common.fragment.WebFragment

class ActWebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toolbar_common_act)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val uri = intent.data
        val url = uri.getQueryParameter("link")
        // replace is used rather than add, so each run of onCreate, including after recreation,
        // swaps in a fresh fragment for the same link and never stacks two.
        supportFragmentManager.beginTransaction().replace(R.id.container, WebFragment.newInstance(url)).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Returning true for every item marks all menu selections as consumed, even ones other
        // than home.
        return true
    }

    companion object {

        fun start(context: Context, url: String) {
            context.startActivity(Intent("vcokey.intent.action.NAVIGATION").apply {
                addCategory(Intent.CATEGORY_DEFAULT)

                data = Uri.Builder().apply {
                    authority("Navigator")
                    scheme("wending")
                    path("act")
                    appendQueryParameter("link", url)
                }.build()
            })
        }
    }

}
