/*
 * Runs the sign-in draw: each tap on the draw button asks the repository for a lottery result and
 * writes either the reward value and its unit or the error message into the result view.
 */
package com.evbetor.app.ui.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.exception.ApiErrorException;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The daily sign-in draw: the server draws the reward and the screen shows it.
 */
public class LotteryActivity extends AppCompatActivity {

  public static void start(Context context, boolean flag) {
    context.startActivity(new Intent(context, LotteryActivity.class).putExtra("flag", flag));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lottery_act);
    TextView result = findViewById(R.id.lottery_result);
    // Each tap starts a new request with argument 0; the result is written on the main thread, and
    // an error's message replaces the text.
    findViewById(R.id.lottery_draw).setOnClickListener(v ->
        RepositoryProvider.get(this).getLottery(0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(lottery -> result.setText(String.format("签到成功，获得 %s %s", lottery.getRewardValue(), lottery.getUnit())),
                e -> result.setText(ApiErrorException.from(e).getMessage())));
  }
}
