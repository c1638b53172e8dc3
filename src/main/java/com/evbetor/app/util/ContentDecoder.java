/*
 * Reverses the server's encoding in one pass: Base64 text becomes bytes, those bytes stream
 * through a gzip reader, and the output builds up in memory until it is turned into a string.
 */
package com.evbetor.app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Chapter text comes from the server gzip-compressed and Base64-encoded (UTF-8 text).
 */
public class ContentDecoder {

  public static String decode(String content) throws IOException {
    InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(content, Base64.DEFAULT)));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    // Copies 8 KB chunks until read reports no more bytes.
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toString("UTF-8");
  }
}
