/*
 * Keeps a name-to-method table that register fills from @JsMethod annotations. invoke looks up a
 * name and calls that method statically with the WebView, params and callback. buildScript wraps a
 * callback name and its data into a javascript: URL.
 */
package com.evbetor.app.common.jsbridge;

import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Calls the registered bridge methods by name and builds the scripts that answer the page.
 */
public class JsBridgeHelper {

  private static final Map<String, Method> methods = new ConcurrentHashMap<>();

  public static void register(Class<? extends IBridge> bridge) {
    for (Method method : bridge.getDeclaredMethods()) {
      JsMethod jsMethod = method.getAnnotation(JsMethod.class);
      if (jsMethod != null) {
        // A later method with the same name replaces the earlier one.
        methods.put(jsMethod.name(), method);
      }
    }
  }

  public static void invoke(String name, WebView webView, JSONObject params, String callback) {
    Method method = methods.get(name);
    // Unknown names are ignored without any error.
    if (method != null) {
      try {
        method.invoke(null, webView, params, callback);
      } catch (IllegalAccessException | InvocationTargetException e) {
        e.printStackTrace();
      }
    }
  }

  public static String buildScript(String callback, String data) {
    return "javascript:" + callback + "(" + data + ")";
  }
}
