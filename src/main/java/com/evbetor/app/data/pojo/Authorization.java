/*
 * Gson model of a token pair; the refresh token obtains a new pair.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Authorization {
  @SerializedName("access_token") public String accessToken;
  @SerializedName("refresh_token") public String refreshToken;
}
