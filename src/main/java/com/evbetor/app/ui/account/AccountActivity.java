/*
 * Hosts the account screen. It inflates the login_act layout, binds the toolbar, installs it as
 * the action bar with an up arrow, and adds an AccountFragment to the container. Pressing the up
 * arrow closes the activity, and onResume and onPause report session timing to the Umeng analytics
 * agent.
 */
package com.evbetor.app.ui.account;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.umeng.analytics.MobclickAgent;

public class AccountActivity extends AppCompatActivity {
    @BindView(R.id.toolbar) Toolbar mToolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
        // Binding has to come after setContentView, because the toolbar only exists in the view
        // tree once the layout is inflated. mToolbar stays null until this line.
        ButterKnife.bind(this);
        mToolbar.setTitle("我的账号");
        setSupportActionBar(mToolbar);
        // getSupportActionBar() returns the toolbar installed on the line above, so the up arrow
        // appears on that toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction()
        .add(R.id.container, new AccountFragment(), AccountFragment.class.getName())
        .commit();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish() the item is still passed to the superclass, so the home case
                // returns whatever super returns rather than true.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
