package com.evbetor.thirdparty.nowpay;

import android.content.Context;

import com.evbetor.thirdparty.PayStandIn;

/** Stand-in for the NowPay SDK screen: shows the order URL and answers unpaid. */
public class NowPayActivity extends PayStandIn {

  public static void start(Context context, String url) {
    start(context, NowPayActivity.class, url);
  }
}
