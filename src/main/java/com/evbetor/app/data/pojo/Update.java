/*
 * Gson model of an app update: version code and name, a note, a url and an apk hash.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.SerializedName;

public class Update {
  @SerializedName("version_code") public int versionCode;
  @SerializedName("version_name") public String versionName;
  @SerializedName("note") public String note;
  @SerializedName("url") public String url;
  @SerializedName("apk_hash") public String apkHash;
}
