/*
 * Tests the shelf list in the bookshelf fragment: rows bound from locally shelved books, tap and
 * long-press handling, the empty hint, a header entry that appears after a login broadcast, and
 * shelf sync with the stub server. Each test hosts the fragment through the base class and waits
 * with list(...) for an item count. That count includes the adapter's empty view or header, so an
 * empty shelf waits for 1 and two books under a header wait for 3.
 */
package com.evbetor.app.bookshelf;

import static com.evbetor.app.testing.StubServerRule.waitFor;
import static com.evbetor.app.testing.StubServerRule.await;
import static com.evbetor.app.testing.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.bookshelf.BookshelfFragment2;
import com.evbetor.app.ui.bookshelf.shelf.ShelfAdapter;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.widget.EmptyView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest extends ShelfTestBase {

  @Test
  public void shelfBooksShowWithCoversAndOpenTheReaderOrTheirInfo() {
    shelve(1, "甲", null);
    shelve(2, "乙", "第一章");
    Activity activity = host(BookshelfFragment2.newInstance());
    RecyclerView list = list(activity.getWindow().getDecorView(), R.id.shelf_list, 2);
    // The book is read from the adapter at position 1, so the assertions do not depend on the
    // shelf's sort order.
    Book book = (Book) ((ShelfAdapter) list.getAdapter()).getItem(1);
    View row = list.findViewHolderForAdapterPosition(1).itemView;
    assertEquals(book.name, text(row, R.id.book_item_name));
    // The cover loads asynchronously; the test polls until the image view has a drawable.
    waitFor(() -> ((ImageView) row.findViewById(R.id.book_item_cover)).getDrawable() != null);

    touch(list, 1, false);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(book.id, intent.getIntExtra("book_id", 0));
    // A tap from the shelf passes -1 as chapter_id, whichever of the two books sits at position 1.
    assertEquals(-1, intent.getIntExtra("chapter_id", 0));

    // A long press opens an AlertDialog titled with the book's name instead of launching an
    // activity.
    touch(list, 1, true);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(book.name, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
  }

  @Test
  public void emptyShelfShowsItsHint() {
    Activity activity = host(BookshelfFragment2.newInstance());
    // With no books, the adapter reports a single item, its empty view, so the list waits for a
    // count of 1.
    RecyclerView list = list(activity.getWindow().getDecorView(), R.id.shelf_list, 1);
    EmptyView empty = (EmptyView) ((ViewGroup) ((ShelfAdapter) list.getAdapter()).getEmptyView()).getChildAt(0);
    // The EmptyView's children are read by index: child 2 holds the hint text, and child 0 must be
    // visible. Changing that layout's child order breaks these lookups.
    waitFor(() -> ((TextView) empty.getChildAt(2)).getText().toString().equals("书架里竟然一本书都木有噢~"));
    assertEquals(View.VISIBLE, empty.getChildAt(0).getVisibility());
  }

  @Test
  public void loginBroadcastShowsTheNewUserTaskEntry() {
    Activity activity = host(BookshelfFragment2.newInstance());
    RecyclerView list = list(activity.getWindow().getDecorView(), R.id.shelf_list, 1);
    ShelfAdapter adapter = (ShelfAdapter) list.getAdapter();
    assertEquals(0, adapter.getHeaderLayoutCount());

    server.signIn(PHONE, 0);
    // The login is announced through LocalBroadcastManager with this action string after the stub
    // server sign-in. The test then waits for the header count to reach 1.
    LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("vcokey.intent.action.USER_LOGIN"));
    waitFor(() -> adapter.getHeaderLayoutCount() == 1);
    adapter.getHeaderLayout().getChildAt(0).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // Tapping the header starts an activity whose data URI carries the stub server's new-user-task
    // address in the "link" query parameter.
    assertEquals(server().url + "new_user_task/index", intent.getData().getQueryParameter("link"));
  }

  @Test
  public void signedInShelfSyncsWithTheServer() {
    server.signIn(PHONE, 0);
    // Both books are added through the repository while signed in. The sync job then runs before
    // the fragment is hosted.
    await(repository.addToBookshelf(2).toObservable()).assertNoErrors();
    await(repository.addToBookshelf(3).toObservable()).assertNoErrors();
    runSyncJob();
    Activity activity = host(BookshelfFragment2.newInstance());
    // the new user's task entry heads the two books
    ShelfAdapter adapter = (ShelfAdapter) list(activity.getWindow().getDecorView(), R.id.shelf_list, 3).getAdapter();
    // The ids are compared as sets, so the test does not fix which of the two books comes first.
    assertEquals(new HashSet<>(Arrays.asList(2L, 3L)), new HashSet<>(Arrays.asList(adapter.getItemId(0), adapter.getItemId(1))));

    // The deletion is local. The next sync job run carries it to the server, and the list then
    // drops to two items: the header plus book 3.
    repository.deleteBooks(Collections.singleton(2));
    runSyncJob();
    assertEquals(Arrays.asList(3), server().shelf(PHONE));
    list(activity.getWindow().getDecorView(), R.id.shelf_list, 2);
    assertEquals(3, adapter.getItemId(0));
  }
}
