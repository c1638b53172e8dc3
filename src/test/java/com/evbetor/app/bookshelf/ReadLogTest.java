/*
 * Shelves one book with a read chapter and one without. It then checks that the read-log activity
 * lists only the first, labelled with its chapter, and that tapping the row starts an activity
 * carrying that book's id in the "book_id" extra.
 */
package com.evbetor.app.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evbetor.app.R;
import com.evbetor.app.ui.readlog.ReadLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadLogTest extends ShelfTestBase {

  @Test
  public void readLogListsOnlyReadBooksAndOpensTheReader() {
    shelve(1, "甲", "第一章");
    shelve(2, "乙", null);
    ReadLogActivity activity = Robolectric.buildActivity(ReadLogActivity.class).setup().get();
    RecyclerView list = list(activity.getWindow().getDecorView(), R.id.readlog_list, 1);
    assertEquals("读到: 第一章", text(list.getChildAt(0), R.id.book_item_chapter));

    touch(list, 0, false);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(1, intent.getIntExtra("book_id", 0));
  }
}
