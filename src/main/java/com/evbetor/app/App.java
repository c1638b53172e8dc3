package com.evbetor.app;

import android.app.Application;

import io.paperdb.Paper;

public class App extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    Paper.init(this);
  }
}
