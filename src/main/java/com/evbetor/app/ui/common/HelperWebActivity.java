/*
 * Hosts WebFragment under a toolbar and hands it the URL that arrived in the "url" extra. start
 * puts the URL into that extra, and onCreate passes it on when the activity is first created. Up
 * behaves like Back.
 */
package com.evbetor.app.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evbetor.app.R;
import com.evbetor.app.ui.common.fragment.WebFragment;

/**
 * A web page of the app (cost log, order log, pay) under a toolbar with an Up arrow.
 */
public class HelperWebActivity extends AppCompatActivity {

  public static void start(Context context, String url) {
    context.startActivity(new Intent(context, HelperWebActivity.class).putExtra("url", url));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.toolbar_common_act);
    setSupportActionBar(findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // After recreation the fragment manager restores the WebFragment, so a new one is added only
    // on first creation.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, WebFragment.newInstance(getIntent().getStringExtra("url")))
          .commit();
    }
  }

  /**
   * Up is handled as Back, so the previous screen appears again instead of a new parent activity
   * starting.
   */
  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }
}
