package com.evbetor.app.common.jsbridge;

import android.net.Uri;

import com.evbetor.app.common.config.AppConfig;

public class BridgeConstants {

  /** The app's own web host: its links open in the app, with login first where a page asks. */
  public static final String AUTH_HOST = Uri.parse(AppConfig.baseUrl).getHost();
}
