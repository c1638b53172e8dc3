/*
 * Hosts the reading-log screen. The toolbar's navigation button closes the activity, and
 * ReadLogFragment fills the container.
 */
package com.evbetor.app.ui.readlog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evbetor.app.R;
import com.evbetor.app.ui.bookshelf.readlog.ReadLogFragment;

public class ReadLogActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, ReadLogActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.readlog_act);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(v -> finish());
    // After recreation the fragment manager restores the fragment itself. Adding it again would
    // stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.readlog_container, ReadLogFragment.Companion.newInstance()).commit();
    }
  }
}
