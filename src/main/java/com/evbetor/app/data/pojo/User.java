/*
 * Gson model of the signed-in user, stored locally after each login and profile fetch.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class User {
  /**
   * isLogin checks the stored user id, not this field. getUserProfile asks the server only when
   * the cached user's id is positive.
   */
  @SerializedName("id") public int id;
  @SerializedName("nick") public String nick;
  @SerializedName("mobile") public String mobile;
  @SerializedName("avatar") public String avatar;
  @SerializedName("level") public int level;
  @SerializedName("coin") public int coin;
  @SerializedName("premium") public int premium;
  @SerializedName("vip_level") public int vipLevel;
  @SerializedName("vip_expired_time") public String vipExpiry;
  @SerializedName("ticket") public int ticket;
  @SerializedName("point") public int point;
  @SerializedName("sign_in") public boolean signIn;
  @SerializedName("sign_time") public String signTime;
  @SerializedName("complete_info") public boolean completedInfo;
  @SerializedName("last_login_time") public String lastLoginTime;
}
