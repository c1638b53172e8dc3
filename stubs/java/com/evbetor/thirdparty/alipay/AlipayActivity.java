package com.evbetor.thirdparty.alipay;

import android.content.Context;

import com.evbetor.thirdparty.PayStandIn;

/** Stand-in for the Alipay SDK screen: shows the signed order and answers unpaid. */
public class AlipayActivity extends PayStandIn {

  public static void start(Context context, String orderInfo) {
    start(context, AlipayActivity.class, orderInfo);
  }
}
