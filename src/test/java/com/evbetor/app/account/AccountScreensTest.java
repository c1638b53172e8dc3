/*
 * Robolectric tests that drive the account screens against the stub server rule. Each test signs
 * in through the rule first, then opens a screen, taps and types through the AccountTests helpers.
 * Because loads are asynchronous, each test polls with waitFor before asserting. Checks go through
 * visible text, the stub server's recorded state, the request counter and the repository.
 */
package com.evbetor.app.account;

import static com.evbetor.app.account.AccountTests.PHONE;
import static com.evbetor.app.account.AccountTests.click;
import static com.evbetor.app.account.AccountTests.host;
import static com.evbetor.app.account.AccountTests.text;
import static com.evbetor.app.account.AccountTests.type;
import static com.evbetor.app.testing.StubServerRule.waitFor;
import static com.evbetor.app.testing.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import com.evbetor.app.R;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.account.AccountActivity;
import com.evbetor.app.ui.account.ChangePassActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.setting.FeedbackActivity;
import com.evbetor.app.ui.setting.SettingActivity;
import com.evernote.android.job.JobManager;
import com.evbetor.app.ui.user.UserFragment;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

  /**
   * A fresh rule per test gives each test its own stub server and repository.
   */
  @Rule public final StubServerRule server = new StubServerRule();

  @Test
  public void balanceRefreshShowsTheServersBalance() {
    // The second argument is the starting coin balance, which the panel must first show as "7".
    server.signIn(PHONE, 7);
    AppCompatActivity panel = host(new UserFragment());
    waitFor(() -> text(panel, R.id.navigation_menu_surplus_coin).equals("7"));
    // Registering the same phone again with 42 coins changes the server-side balance. The refresh
    // tap must fetch that value and not the balance loaded earlier.
    server().addUser(PHONE, StubServerRule.PASSWORD, 42);
    click(panel, R.id.navigation_surplus_refresh);
    waitFor(() -> text(panel, R.id.navigation_menu_surplus_coin).equals("42"));
  }

  @Test
  public void accountScreenShowsTheSignedInUser() {
    User user = server.signIn(PHONE, 0);
    AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
    // Waiting on the mobile field shows the async load has landed, so the other fields can be read
    // directly.
    waitFor(() -> text(screen, R.id.account_mobile).equals(PHONE));
    assertEquals(user.nick, text(screen, R.id.account_user_nick));
    assertEquals("注册会员", text(screen, R.id.account_vip));
  }

  @Test
  public void changingThePasswordSignsOut() {
    server.signIn(PHONE, 0);
    ChangePassActivity screen = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
    type(screen, R.id.change_pass_phone, PHONE);
    click(screen, R.id.change_pass_send);
    // The stub records the SMS code it issued, and the test types that code back in.
    waitFor(() -> server().smsCode(PHONE) != null);
    type(screen, R.id.change_pass_code, server().smsCode(PHONE));
    type(screen, R.id.change_pass_old, StubServerRule.PASSWORD);
    type(screen, R.id.change_pass_new, "654321");
    click(screen, R.id.change_pass_submit);
    waitFor(screen::isFinishing);
    // A password change must leave the repository signed out, and the new password must then work
    // for login.
    assertFalse(server.repository().isLogin());
    StubServerRule.await(server.repository().loginByPhone(PHONE, "654321")).assertNoErrors();
  }

  @Test
  public void feedbackReachesTheServer() throws Exception {
    server.signIn(PHONE, 0);
    FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    type(screen, R.id.feedback_content, "目录加载慢");
    click(screen, R.id.feedback_submit);
    waitFor(screen::isFinishing);
    // Reaches through reflection into the stub's private benefits object and its feedback list to
    // confirm the submitted text arrived.
    Field benefits = server().getClass().getDeclaredField("benefits");
    benefits.setAccessible(true);
    Object received = benefits.get(server());
    Field feedback = received.getClass().getDeclaredField("feedback");
    feedback.setAccessible(true);
    assertTrue(((List<?>) feedback.get(received)).contains("目录加载慢"));
  }

  @Test
  public void lotteryShowsTheServersDraw() {
    server.signIn(PHONE, 0);
    LotteryActivity screen = Robolectric.buildActivity(LotteryActivity.class).setup().get();
    click(screen, R.id.lottery_draw);
    waitFor(() -> text(screen, R.id.lottery_result).startsWith("签到成功"));
    // The success text must name exactly the coins the server credited for the draw.
    assertEquals("签到成功，获得 " + server().coins(PHONE) + " 书币", text(screen, R.id.lottery_result));
    click(screen, R.id.lottery_draw);
    // A second draw on the same day gets the already-signed-in message.
    waitFor(() -> text(screen, R.id.lottery_result).equals("今天已经签到过了"));
    // signed in today: the user sync waits instead of running at once
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    server.repository().getCurrentUser();
    // Reading the current user schedules the user_info_sync job. Its first request must start 5000
    // ms out.
    assertEquals(5000, JobManager.instance().getAllJobRequestsForTag("user_info_sync").iterator().next().getStartMs());
  }

  @Test
  public void clearingTheCacheDropsStoredChaptersAndKeepsShelfPlaceAndAccount() {
    server.signIn(PHONE, 0);
    DataRepository repository = server.repository();
    // Fetching the book detail and chapter 101, then saving history at that chapter, gives the
    // cache something to drop while the shelf keeps a book.
    StubServerRule.await(repository.getBookDetail(1)).assertNoErrors();
    StubServerRule.await(repository.getChapterContent(1, 101, false, false, 0)).assertNoErrors();
    repository.saveHistory(1, 101, "第一章 出山", 0);
    SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
    click(screen, R.id.setting_clear_cache);
    waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
    // Taking the request count here means the next chapter load must hit the server exactly once,
    // proving the stored chapter was cleared.
    int requests = server().requests;
    StubServerRule.await(repository.getChapterContent(1, 101, false, false, 0)).assertNoErrors();
    assertEquals(requests + 1, server().requests);
    assertEquals(101, repository.getBooks().blockingFirst().get(0).lastReadChapter);
    assertTrue(repository.isLogin());
  }
}
