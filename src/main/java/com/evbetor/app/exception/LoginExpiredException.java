package com.evbetor.app.exception;

/**
 * The stored session can no longer be refreshed; the user has to sign in again.
 */
public class LoginExpiredException extends RuntimeException {

  public LoginExpiredException(String message) {
    super(message);
  }
}
