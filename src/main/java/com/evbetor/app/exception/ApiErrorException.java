package com.evbetor.app.exception;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.HttpException;

/**
 * An error the server reports as {code, message}, or one the app raises with its own code.
 */
public class ApiErrorException extends RuntimeException {

  private final int code;

  public ApiErrorException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /**
   * An HttpException becomes an ApiErrorException with the {code, message} of its body, or with
   * the HTTP status when the body is not such an object. Other errors are returned as they are.
   */
  public static Throwable from(Throwable error) {
    if (!(error instanceof HttpException)) {
      return error;
    }
    HttpException http = (HttpException) error;
    try {
      JsonObject body = JsonParser.parseString(http.response().errorBody().string()).getAsJsonObject();
      return new ApiErrorException(body.get("code").getAsInt(), body.get("message").getAsString());
    } catch (Exception e) {
      return new ApiErrorException(http.code(), http.message());
    }
  }
}
