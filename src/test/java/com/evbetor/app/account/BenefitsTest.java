/*
 * Robolectric tests for the benefits list and the account center against the stub server. The
 * benefits test reports reading time, waits for a card to become claimable, taps it with synthetic
 * touch events, and checks the card text and the server's coin count. The account center test
 * checks the shown user fields and that a tint change redraws an entry.
 */
package com.evbetor.app.account;

import static com.evbetor.app.account.AccountTests.PHONE;
import static com.evbetor.app.account.AccountTests.host;
import static com.evbetor.app.account.AccountTests.text;
import static com.evbetor.app.testing.StubServerRule.waitFor;
import static com.evbetor.app.testing.StubServerRule.await;
import static com.evbetor.app.testing.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.accountcenter.AccountCenterFragment;
import com.evbetor.app.ui.benefits.BenefitsActivity;
import com.evbetor.app.widget.IconTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BenefitsTest {

  @Rule public final StubServerRule server = new StubServerRule();

  /** The status text of the benefit card at the position, or "" while it is not laid out. */
  public static String status(RecyclerView list, int position) {
    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
    return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.item_benefits_status)).getText().toString();
  }

  /**
   * Builds a tap as a down and an up 50 ms apart at the row's centre, in the list's coordinates,
   * because the row's left and top are relative to the list. Example: a row at left 0, width 400,
   * top 100, height 80 gets tapped at (200, 140).
   */
  private static void tap(RecyclerView list, View row) {
    float x = row.getLeft() + row.getWidth() / 2f;
    float y = row.getTop() + row.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  @Test
  public void receivingAFinishedBenefitChangesItsCard() {
    server.signIn(PHONE, 0);
    long now = System.currentTimeMillis();
    // Eleven minutes of reading, reported to the server, finishes the benefit at position 1 while
    // the one at position 2 stays in progress.
    server.repository().saveReadingTime(now - 11 * 60_000, now);
    await(server.repository().reportReadingStatistics()).assertNoErrors();
    BenefitsActivity screen = Robolectric.buildActivity(BenefitsActivity.class).setup().get();
    RecyclerView list = screen.findViewById(R.id.benefits_list_view);
    waitFor(() -> status(list, 1).equals("领取"));
    assertEquals("进行中", status(list, 2));
    tap(list, list.findViewHolderForAdapterPosition(1).itemView);
    waitFor(() -> status(list, 1).equals("已领取"));
    // The claim takes the balance from 0 to 10 coins.
    assertEquals(10, server().coins(PHONE));
  }

  @Test
  public void accountCenterShowsTheSignedInUser() {
    // The balance starts at 7, which the coin field must show.
    User user = server.signIn(PHONE, 7);
    AppCompatActivity screen = host(new AccountCenterFragment());
    waitFor(() -> text(screen, R.id.account_center_header_nick).equals(user.nick));
    assertEquals("ID: " + user.id, text(screen, R.id.account_center_header_id));
    assertEquals("7", text(screen, R.id.account_center_coin));
    assertEquals(View.GONE, screen.findViewById(R.id.account_center_header_logout).getVisibility());
    // a new tint on the shown entry redraws it
    IconTextView benefits = screen.findViewById(R.id.account_center_benefits);
    // Clearing the flag first means the assertion sees only the invalidation caused by the new
    // tint.
    shadowOf(benefits).clearWasInvalidated();
    benefits.setIconFilterColor(Color.RED);
    assertTrue(shadowOf(benefits).wasInvalidated());
  }
}
