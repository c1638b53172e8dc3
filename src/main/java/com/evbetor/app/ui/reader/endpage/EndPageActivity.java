package com.evbetor.app.ui.reader.endpage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class EndPageActivity extends AppCompatActivity {

  public static void start(Context context, int bookId) {
    context.startActivity(new Intent(context, EndPageActivity.class).putExtra("book_id", bookId));
  }
}
