/*
 * Tests that reading place and time reach the stub server and how the shelf sync merges places.
 * Each test sets up an account with a phone number, or signs in with it. Background work runs only
 * when the test calls runJobs with a job tag. read opens a chapter and tears the activity down,
 * which is when the reader stores its place. Newer places recorded on the server for another
 * device either overwrite the local place or show up in the reader as a dialog.
 */
package com.evbetor.app.reader;

import static com.evbetor.app.testing.StubServerRule.runJobs;
import static com.evbetor.app.testing.StubServerRule.server;
import static com.evbetor.app.testing.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.evbetor.app.R;
import com.evbetor.app.account.BenefitsTest;
import com.evbetor.app.data.job.LoginStateJob;
import com.evbetor.app.data.job.ScheduledJob;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.benefits.BenefitsActivity;
import com.evbetor.app.ui.reader.ReaderActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/** What the reader leaves behind (place, reading time) reaches the server and survives the shelf sync. */
public class ReadingSyncTest extends ReaderTestBase {

  /**
   * One phone number is used as the account in all three tests.
   */
  private static final String PHONE = "13900000011";

  /**
   * The full pause, stop and destroy teardown is what makes the reader keep the chapter as the
   * book's place.
   */
  private void read(int bookId, int chapterId) {
    open(bookId, chapterId);
    waitForChapter(chapterId);
    controller.pause().stop().destroy();
  }

  @Test
  public void placeReadSignedOutSurvivesTheSyncAndNewerPlaceFromAnotherDeviceWins() {
    shelve(1);
    shelve(2);
    read(1, 102);
    read(2, 201);
    server().addUser(PHONE, StubServerRule.PASSWORD, 0);
    // book 2 read on to its second chapter on another device, a minute later
    server().history(PHONE).put(2, new ReadHistory(2, 202, "第二章 启航", 0, System.currentTimeMillis() + 60_000, 0));
    server.signIn(PHONE, 0);
    // The sign-in sync merges server history into the shelf; nothing syncs until this job runs.
    runJobs(LoginStateJob.TAG);
    // Maps book id to last read chapter; toMap would throw if two shelf entries shared an id.
    Map<Integer, Integer> places = repository.getBooks().blockingFirst().stream()
        .collect(Collectors.toMap(book -> book.id, book -> book.lastReadChapter));
    // Book 1 has no server entry, so its local 102 stays; book 2 takes the newer 202 from the
    // server.
    assertEquals(102, (int) places.get(1));
    assertEquals(202, (int) places.get(2));
  }

  @Test
  public void confirmingThePlaceFromAnotherDeviceOpensItsPage() {
    server().addUser(PHONE, StubServerRule.PASSWORD, 0);
    // left on book 1's cover on another device
    server().history(PHONE).put(1, new ReadHistory(1, 101, "第一章 出山", 0, System.currentTimeMillis() + 60_000, 0));
    server.signIn(PHONE, 0);
    shelve(1);
    // Opening chapter 102 while the server holds a newer place at 101 makes the reader show its
    // progress dialog.
    open(1, 102);
    waitForChapter(102);
    waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("reader progress dialog") != null);
    DialogFragment progress = (DialogFragment) controller.get().getSupportFragmentManager()
        .findFragmentByTag("reader progress dialog");
    ((AlertDialog) progress.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The positive button jumps to the server's place, chapter 101 at position 0.
    waitForChapter(101);
    assertEquals(0, page.getCurrentPosition());
  }

  @Test
  public void pausingTheReaderReportsTheTimeAndThePlaceAndTheBenefitFollows() throws Exception {
    server.signIn(PHONE, 0);
    runJobs(LoginStateJob.TAG); // the sign-in's own sync
    shelve(1);
    open(1, 102);
    waitForChapter(102);
    Field resumedAt = ReaderActivity.class.getDeclaredField("resumedAt"); // read for 11 minutes
    resumedAt.setAccessible(true);
    // Eleven minutes back makes the reported time 11 × 60 = 660 seconds.
    resumedAt.setLong(controller.get(), System.currentTimeMillis() - 11 * 60_000);
    controller.pause();
    // ScheduledJob uploads what pause recorded; LoginStateJob then syncs again before the server
    // is checked.
    runJobs(ScheduledJob.TAG);
    runJobs(LoginStateJob.TAG);
    assertEquals(660, server().readSecondsToday(PHONE));
    assertEquals(102, server().history(PHONE).get(1).getChapterId());

    RecyclerView list = Robolectric.buildActivity(BenefitsActivity.class).setup().get()
        .findViewById(R.id.benefits_list_view);
    // The benefits list is built afterwards and polled until its item 1 shows the 领取 status.
    waitFor(() -> BenefitsTest.status(list, 1).equals("领取"));
  }
}
