package com.evbetor.app.common.config;

/**
 * App settings. The API and web base URL comes from the system property "app.baseUrl".
 */
public class AppConfig {

  public static String baseUrl = System.getProperty("app.baseUrl", "http://localhost:8080/");

  public static String appVersion = "1.0.0";

  public static String channel = "official";

  public static String appFc = "android";

  public static String appFc2 = "";

  public static final String CLIENT_SECRET = "android";
}
