package com.evbetor.app.ui.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class HelperWebActivity extends AppCompatActivity {

  public static void start(Context context, String url) {
    context.startActivity(new Intent(context, HelperWebActivity.class).putExtra("url", url));
  }
}
