/*
 * Opens the shelf manager screen by placing BookshelfManagerFragment into the activity's content
 * view.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BookshelfManagerActivity extends AppCompatActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, BookshelfManagerActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A non-null state means the fragment manager has already restored the fragment, so adding
    // another would put a second copy on top.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(android.R.id.content, BookshelfManagerFragment.newInstance()).commit();
    }
  }
}
