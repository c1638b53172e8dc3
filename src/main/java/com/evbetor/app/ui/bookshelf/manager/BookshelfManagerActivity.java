package com.evbetor.app.ui.bookshelf.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class BookshelfManagerActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, BookshelfManagerActivity.class));
  }
}
