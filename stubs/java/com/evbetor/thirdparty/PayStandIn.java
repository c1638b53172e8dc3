package com.evbetor.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the payment SDKs (Alipay, WeChat Pay, NowPay), which cannot be had here: a screen
 * that shows the order it was given and answers that it was not paid.
 */
public class PayStandIn extends Activity {

  public static final String UNPAID = "未支付";

  public static void start(Context context, Class<? extends PayStandIn> screen, String order) {
    Intent intent = new Intent(context, screen).putExtra("order", order);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView view = new TextView(this);
    view.setText(getTitle() + "\n" + getIntent().getStringExtra("order") + "\n" + UNPAID);
    setContentView(view);
  }
}
