package com.vcokey.web.bridge;

/**
 * Stand-in for the vcokey web-bridge library, which no registry serves: only the members this app
 * calls. The Adapter is the object pages reach as window.JsBridge (see WebDelegate.setBridge).
 */
public class JsBridge {

  public static final String NAME = "JsBridge";

  public static class Adapter {

    public String get(String url, boolean flag, String extra) {
      return "";
    }

    public String requestUserInfo() {
      return "{}";
    }

    public void showMessageToast(String messageJson) {
    }
  }
}
