package com.evbetor.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class BindPhoneActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, BindPhoneActivity.class));
  }
}
