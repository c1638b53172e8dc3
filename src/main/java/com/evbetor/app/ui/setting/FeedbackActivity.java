package com.evbetor.app.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class FeedbackActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, FeedbackActivity.class));
  }
}
