/*
 * Hashes a whole input stream with a named algorithm and renders the digest as hex text.
 */
package com.evbetor.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {

  /**
   * Only SHA_1 is offered. Each constant carries the algorithm name handed to
   * MessageDigest.getInstance.
   */
  public enum ALGORITHM {
    SHA_1("SHA-1");

    final String name;

    ALGORITHM(String name) {
      this.name = name;
    }
  }

  /**
   * Digest of the whole stream as lower-case hex; the stream is closed.
   */
  public static String hash(InputStream in, ALGORITHM algorithm)
      throws IOException, NoSuchAlgorithmException {
    MessageDigest digest = MessageDigest.getInstance(algorithm.name);
    // Try-with-resources closes the caller's stream even when a read throws.
    try (InputStream stream = in) {
      byte[] buffer = new byte[8192];
      for (int n; (n = stream.read(buffer)) != -1; ) {
        digest.update(buffer, 0, n);
      }
    }
    StringBuilder hex = new StringBuilder();
    for (byte b : digest.digest()) {
      // %02x renders a Byte as unsigned and pads it, so -1 becomes "ff" and 10 becomes "0a". A
      // SHA-1 digest therefore gives 40 characters.
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
