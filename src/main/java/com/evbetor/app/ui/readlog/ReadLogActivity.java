package com.evbetor.app.ui.readlog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class ReadLogActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, ReadLogActivity.class));
  }
}
