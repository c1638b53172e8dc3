package com.evbetor.app.ui.authorization;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, LoginActivity.class));
  }
}
