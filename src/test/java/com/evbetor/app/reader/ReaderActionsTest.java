/*
 * Tests the reader activity, using the open, shelve and waitForChapter helpers and the page and
 * controller fields from ReaderTestBase. It covers picking a chapter from the contents drawer, the
 * subscribe dialog for a priced chapter with enough and with too few coins, keeping the page
 * position and the auto-subscribe setting across recreation, and the exit prompt for a book not on
 * the shelf.
 */
package com.evbetor.app.reader;

import static com.evbetor.app.testing.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.dialog.SubscribeDialog;
import com.evbetor.app.view.ExitHintDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReaderActionsTest extends ReaderTestBase {

  @Test
  public void pickingAChapterInTheContentsOpensIt() {
    shelve(1);
    ReaderActivity activity = open(1, -1);
    waitForChapter(101);
    // Clicking the index control is expected to open the START drawer.
    activity.findViewById(R.id.controller_index).performClick();
    DrawerLayout drawer = activity.findViewById(R.id.reader_view);
    // the drawer slides as frames are drawn
    View decor = activity.getWindow().getDecorView();
    // The bitmap matches the window's size after setup, so each poll can draw a whole frame.
    Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
    waitFor(() -> {
      decor.draw(frame);
      return drawer.isDrawerOpen(Gravity.START);
    });

    RecyclerView index = activity.findViewById(R.id.reader_index);
    // Child 1 is the second row of the contents list, and the final wait expects it to lead to
    // chapter 102.
    View row = index.getChildAt(1);
    long now = SystemClock.uptimeMillis();
    // The tap lands 10 px in from the row's left edge, centred vertically. getX and getY are
    // relative to the list, as its dispatchTouchEvent needs.
    float x = row.getX() + 10;
    float y = row.getY() + row.getHeight() / 2f;
    index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    index.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    waitFor(() -> {
      decor.draw(frame);
      // Frames keep being drawn while waiting for the page to reach chapter 102.
      return page.getCurrentChapterId() == 102;
    });
  }

  private Dialog subscribeDialogFor(int coins) {
    // Signs in with the given coin balance and opens book 1 at priced chapter 103. The test then
    // polls until a SubscribeDialog is the latest dialog.
    server.signIn("13900000009", coins);
    shelve(1);
    open(1, 103);
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubscribeDialog);
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void pricedChapterShowsItsCostWhichSubscribingSpends() {
    Dialog dialog = subscribeDialogFor(50);
    assertEquals("第三章 古卷", ((TextView) dialog.findViewById(R.id.reader_subscribe_title)).getText().toString());
    // The chapter costs 6 coins, so subscribing from 50 leaves the 44 checked below.
    assertEquals("本章 2400 字，需 6 书币", ((TextView) dialog.findViewById(R.id.reader_subscribe_detail)).getText().toString());
    dialog.findViewById(R.id.reader_subscribe_submit).performClick();
    waitForChapter(103);
    assertEquals(44, StubServerRule.server().coins("13900000009"));
  }

  @Test
  public void pricedChapterWithTooFewCoinsShowsTheRefusal() {
    // With 5 coins, the subscription is refused with a toast, and the server balance stays at 5.
    subscribeDialogFor(5).findViewById(R.id.reader_subscribe_submit).performClick();
    waitFor(() -> "书币余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(5, StubServerRule.server().coins("13900000009"));
  }

  @Test
  public void recreatingWithAutoSubscribeOnKeepsThePageAndTheSetting() {
    shelve(1);
    open(1, -1);
    waitForChapter(101);
    // Auto-subscribe is switched on and the page position is saved before recreate, so both can be
    // checked on the new activity.
    controller.get().findViewById(R.id.controller_auto_subscribe).performClick();
    int position = page.getCurrentPosition();
    controller.recreate();
    // recreate replaces the activity, so the page view has to be looked up again.
    page = controller.get().findViewById(R.id.reader_page_view);
    waitForChapter(101);
    assertEquals(position, page.getCurrentPosition());
    assertTrue(repository.isAutoSubscribe(1).blockingFirst());
  }

  @Test
  public void backOnABookOffTheShelfOffersToAddIt() {
    // Book 2 is never shelved, which is the case where back is expected to show the exit hint.
    ReaderActivity activity = open(2, -1);
    waitForChapter(201);
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(ShadowDialog.getLatestDialog() instanceof ExitHintDialog);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The positive button is expected to add the book and finish the activity. The poll waits for
    // book 2 to show in the repository's list.
    waitFor(() -> repository.getBooks().blockingFirst().stream().anyMatch(book -> book.id == 2));
    assertTrue(activity.isFinishing());
  }
}
