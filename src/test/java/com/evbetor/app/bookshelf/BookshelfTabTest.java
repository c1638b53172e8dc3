/*
 * Hosts the bookshelf tab fragment in the shared host activity and checks which activity each tap
 * launches, reading the launches Robolectric records for that activity. The benefit panel is
 * checked in two states: logged out, it routes to login, and after a sign-in plus a synced reading
 * session, it shows today's minutes and routes to the benefits screen. The toolbar menu entries
 * are fired directly through the menu. A third test waits for the fragment to add the pushed-books
 * dialog under the tag "book_push" and taps its first row.
 */
package com.evbetor.app.bookshelf;

import static com.evbetor.app.testing.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.evbetor.app.R;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.benefits.BenefitsActivity;
import com.evbetor.app.ui.bookshelf.BookPushBottomDialog;
import com.evbetor.app.ui.bookshelf.BookshelfFragment2;
import com.evbetor.app.ui.common.SearchActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookshelfTabTest extends ShelfTestBase {

  /**
   * Pops the next intent Robolectric recorded for this activity and returns its target class name.
   * Each call consumes one intent, so calls must follow launches in order. If nothing was
   * launched, getNextStartedActivity returns null and the call fails with a NullPointerException
   * rather than an assertion error.
   */
  private String started(AppCompatActivity activity) {
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void loggedOutPanelPromptsLoginAndMenuOpensItsEntries() {
    AppCompatActivity activity = host(BookshelfFragment2.newInstance());
    View root = activity.getWindow().getDecorView();
    // The panel text arrives asynchronously, so the test polls for the logged-out prompt before
    // clicking the panel.
    waitFor(() -> text(root, R.id.bookshelf_benefit_read_time_continue).equals("登录领取每日福利吧~"));
    root.findViewById(R.id.bookshelf_benefit_progress_group).performClick();
    assertEquals(LoginActivity.class.getName(), started(activity));

    Toolbar toolbar = root.findViewById(R.id.toolbar);
    // performIdentifierAction runs the item's handler as if it were chosen, without opening the
    // menu.
    toolbar.getMenu().performIdentifierAction(R.id.bookshelf_signin, 0);
    assertEquals(LotteryActivity.class.getName(), started(activity));
    toolbar.getMenu().performIdentifierAction(R.id.bookshelf_search, 0);
    assertEquals(SearchActivity.class.getName(), started(activity));
  }

  @Test
  public void signedInPanelShowsTodaysMinutesAndBenefitProgress() {
    server.signIn(PHONE, 0);
    // Starting one minute past local midnight keeps the whole 15-minute session inside today.
    long start = DateUtil.startOfDay(System.currentTimeMillis()) + 60_000;
    repository.saveReadingTime(start, start + 15 * 60_000);
    // The session is saved locally, and the sync job runs before the fragment is created. The
    // assertions below then expect "15" minutes and the 10-minute-goal message, since 15 is past
    // 10.
    runSyncJob();
    AppCompatActivity activity = host(BookshelfFragment2.newInstance());
    View root = activity.getWindow().getDecorView();
    waitFor(() -> text(root, R.id.bookshelf_benefit_read_schedule).equals("每日福利(0/3)"));
    assertEquals("15", text(root, R.id.bookshelf_benefit_read_time));
    assertEquals("阅读10分钟目标达成啦，进入福利中心领取福利吧", text(root, R.id.bookshelf_benefit_read_time_continue));
    assertEquals(3, ((ProgressBar) root.findViewById(R.id.bookshelf_benefit_progress)).getMax());
    root.findViewById(R.id.bookshelf_benefit_progress_group).performClick();
    assertEquals(BenefitsActivity.class.getName(), started(activity));
  }

  @Test
  public void pushedBooksOpenTheBottomDialog() {
    AppCompatActivity activity = host(BookshelfFragment2.newInstance());
    // The dialog is added asynchronously, so the fragment manager is polled for the tag before the
    // cast.
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("book_push") != null);
    BookPushBottomDialog dialog =
        (BookPushBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("book_push");
    // Waits until the dialog's list has both pushed books bound and laid out, so row 0 can be
    // touched.
    RecyclerView list = list(dialog.getView(), R.id.book_push_list, 2);
    touch(list, 0, false);
    assertEquals(ReaderActivity.class.getName(), started(activity));
  }
}
