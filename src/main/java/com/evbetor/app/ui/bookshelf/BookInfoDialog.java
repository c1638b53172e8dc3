/*
 * Shows a shelf book's name as the dialog title and, below it, the author, the category, the
 * latest chapter, and either the last chapter read or an unread label.
 */
package com.evbetor.app.ui.bookshelf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evbetor.app.data.pojo.Book;

/**
 * A shelf book's details, shown on a long press.
 */
public class BookInfoDialog {

  private final Context context;

  public BookInfoDialog(Context context) {
    this.context = context;
  }

  public void show(Book book, @Nullable DialogInterface.OnDismissListener onDismiss) {
    new AlertDialog.Builder(context)
        .setTitle(book.name)
        .setMessage(String.format("作者: %s\n分类: %s\n最新: %s\n%s", book.authorName, book.category,
            book.lastChapterTitle, TextUtils.isEmpty(book.lastReadChapterTitle) ? "未读"
                : String.format("已读: %s", book.lastReadChapterTitle)))
        .setOnDismissListener(onDismiss)
        .show();
  }
}
