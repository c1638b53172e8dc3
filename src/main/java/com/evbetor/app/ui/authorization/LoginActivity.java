/*
 * Hosts LoginFragment in the container under a toolbar. start opens the screen from any Context.
 */
package com.evbetor.app.ui.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evbetor.app.R;

public class LoginActivity extends AppCompatActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    // A non-Activity context has no task to join, and Android needs FLAG_ACTIVITY_NEW_TASK to
    // start an activity from one.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_act);
    setSupportActionBar(findViewById(R.id.toolbar));
    // On re-creation the fragment manager restores the existing fragment. Adding it again would
    // stack a second LoginFragment.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.container, new LoginFragment()).commit();
    }
  }
}
