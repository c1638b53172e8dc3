/*
 * Gson model of the user's balance in coin and premium, saved per user after each refresh.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Surplus {
  @SerializedName("coin") public int coin;
  @SerializedName("premium") public int premium;

  public int getCoin() {
    return coin;
  }

  public int getPremium() {
    return premium;
  }
}
