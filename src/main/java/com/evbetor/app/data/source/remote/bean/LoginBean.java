/*
 * Reply of the login, sign-in and sign-up calls; Gson leaves user or authorization null when the
 * JSON lacks it.
 */
package com.evbetor.app.data.source.remote.bean;

import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.User;
import com.google.gson.annotations.SerializedName;

public class LoginBean {
  @SerializedName("user") public User user;
  @SerializedName("authorization") public Authorization authorization;
}
