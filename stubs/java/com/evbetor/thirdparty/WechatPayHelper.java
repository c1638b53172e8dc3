package com.evbetor.thirdparty;

import android.content.Context;
import android.widget.Toast;

import com.evbetor.app.data.pojo.WechatPay;
import com.google.gson.Gson;

/** Stand-in for the WeChat Pay SDK: shows the order and answers unpaid. */
public class WechatPayHelper {

  public static void pay(Context context, WechatPay order) {
    Toast.makeText(context, "微信支付 " + new Gson().toJson(order) + " " + PayStandIn.UNPAID,
        Toast.LENGTH_LONG).show();
  }
}
