/*
 * Adapts a PrintStream to SqlBrite's Logger, writing each message as one line; instances come only
 * from the static create factory.
 */
package com.evbetor.app.data.source.local;

import com.squareup.sqlbrite3.SqlBrite;

import java.io.PrintStream;

final class PrintStreamLogger implements SqlBrite.Logger {
  private final PrintStream stream;

  private PrintStreamLogger(PrintStream stream) {
    this.stream = stream;
  }

  static SqlBrite.Logger create(PrintStream stream) {
    return new PrintStreamLogger(stream);
  }

  @Override
  public void log(String message) {
    stream.println(message);
  }
}
