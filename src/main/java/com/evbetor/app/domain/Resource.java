package com.evbetor.app.domain;

/**
 * A value on its way to the screen, with the state of the work that brings it.
 */
public class Resource<T> {

  public enum Status { SUCCESS, ERROR, LOADING, COMPLETE }

  private final Status status;
  private final T data;
  private final String message;

  public Resource(T data) {
    this(Status.SUCCESS, data, null);
  }

  public Resource(Status status, T data, String message) {
    this.status = status;
    this.data = data;
    this.message = message;
  }

  public Status getStatus() {
    return status;
  }

  public T getData() {
    return data;
  }

  public String getMessage() {
    return message;
  }
}
