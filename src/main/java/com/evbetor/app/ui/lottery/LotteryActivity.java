package com.evbetor.app.ui.lottery;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class LotteryActivity extends AppCompatActivity {

  public static void start(Context context, boolean flag) {
    context.startActivity(new Intent(context, LotteryActivity.class).putExtra("flag", flag));
  }
}
