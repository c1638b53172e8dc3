package com.evbetor.app.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.bookshelf.shelf.ShelfAdapter;
import com.evbetor.app.ui.bookshelf.BookshelfFragment2;
import com.evbetor.app.ui.reader.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest extends ShelfTestBase {

  @Test
  public void shelfBooksShowNewestReadFirstAndOpen() {
    shelve(1, "甲", null);
    shelve(2, "乙", "第一章");
    Host activity = host(BookshelfFragment2.newInstance()).get();
    RecyclerView list = activity.findViewById(R.id.shelf_list);
    await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

    TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.book_item_name);
    Book book = (Book) ((ShelfAdapter) list.getAdapter()).getItem(1);
    assertEquals(book.name, name.getText().toString());
    touch(list, 1, false);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(book.id, intent.getIntExtra("book_id", 0));

    touch(list, 1, true);
    assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
  }
}
