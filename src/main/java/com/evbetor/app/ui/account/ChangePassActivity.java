package com.evbetor.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class ChangePassActivity extends AppCompatActivity {

  public static void start(Context context) {
    start(context, true);
  }

  public static void start(Context context, boolean flag) {
    context.startActivity(new Intent(context, ChangePassActivity.class).putExtra("flag", flag));
  }
}
