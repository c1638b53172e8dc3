package com.evbetor.app.ui.reader;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class ReaderActivity extends AppCompatActivity {

  public static void start(Context context, int bookId, int chapterId, boolean flag) {
    context.startActivity(new Intent(context, ReaderActivity.class).putExtra("book_id", bookId).putExtra("chapter_id", chapterId).putExtra("flag", flag));
  }
}
