/*
 * Gson model of a created order; its id requests the payment.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Order {
  @SerializedName("order_id") public String orderId;
}
