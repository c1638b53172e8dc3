package com.evbetor.app.util;

import android.text.TextUtils;

public class HashVerifier {

  /**
   * Null-safe equality of two strings (hashes, status codes, names).
   */
  public static boolean isEqual(String a, String b) {
    return TextUtils.equals(a, b);
  }
}
