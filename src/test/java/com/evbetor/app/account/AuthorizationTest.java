/*
 * Robolectric tests for the login and register flows on LoginActivity against the stub server. A
 * fresh activity is built before each test, and credentials are typed and submitted through the
 * shared helpers. Outcomes are checked through visible messages, whether the activity finishes,
 * the repository's login state and the stub's request counter.
 */
package com.evbetor.app.account;

import static com.evbetor.app.account.AccountTests.PHONE;
import static com.evbetor.app.account.AccountTests.click;
import static com.evbetor.app.account.AccountTests.host;
import static com.evbetor.app.account.AccountTests.shows;
import static com.evbetor.app.account.AccountTests.text;
import static com.evbetor.app.account.AccountTests.type;
import static com.evbetor.app.testing.StubServerRule.waitFor;
import static com.evbetor.app.testing.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evbetor.app.R;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.user.UserFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {

  @Rule public final StubServerRule server = new StubServerRule();
  private LoginActivity login;

  @Before
  public void setUp() {
    // Each test gets a new login screen, so earlier input does not leak between tests.
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
  }

  /**
   * Fills both fields before submitting; submit reads them at click time.
   */
  private void logIn(String phone, String password) {
    type(login, R.id.login_user, phone);
    type(login, R.id.login_password, password);
    click(login, R.id.login_submit);
  }

  @Test
  public void rightPasswordClosesLoginAndThePanelShowsNickAndBalance() {
    server().addUser(PHONE, StubServerRule.PASSWORD, 42);
    // Before login the panel shows its login header.
    assertEquals(View.VISIBLE, host(new UserFragment()).findViewById(R.id.navigation_header_login).getVisibility());
    logIn(PHONE, StubServerRule.PASSWORD);
    waitFor(login::isFinishing);
    AppCompatActivity panel = host(new UserFragment());
    // After login the freshly hosted panel must show a nick and the server's balance, and hide the
    // login header.
    waitFor(() -> text(panel, R.id.navigation_header_nick).startsWith("书友"));
    assertEquals("42", text(panel, R.id.navigation_menu_surplus_coin));
    assertEquals(View.GONE, panel.findViewById(R.id.navigation_header_login).getVisibility());
  }

  @Test
  public void wrongPasswordShowsTheServersMessage() {
    // This phone is never registered with the stub, so the server's rejection message must show
    // and the screen stay open.
    logIn("13800138000", "wrong");
    waitFor(() -> shows(login, "手机号或密码错误"));
    assertFalse(login.isFinishing());
    assertFalse(server.repository().isLogin());
  }

  @Test
  public void emptyPhoneShowsTheViewsMessageAndSendsNothing() {
    // Switches to the register form before using its views.
    click(login, R.id.login_reg);
    // The request count snapshot lets the final assertion prove that neither failed validation
    // reached the server.
    int requests = server().requests;
    click(login, R.id.register_code_chronometer);
    assertTrue(shows(login, "请正确填写手机号码"));
    click(login, R.id.register_submit);
    assertTrue(shows(login, "请正确填写注册信息和手机验证码"));
    assertEquals(requests, server().requests);
  }

  @Test
  public void registeringWithTheIssuedCodeSignsIn() {
    click(login, R.id.login_reg);
    type(login, R.id.register_user, PHONE);
    click(login, R.id.register_code_chronometer);
    waitFor(() -> server().smsCode(PHONE) != null);
    // After the code is sent the countdown button stays disabled, so a second code cannot be
    // requested at once.
    assertFalse(login.findViewById(R.id.register_code_chronometer).isEnabled());
    type(login, R.id.register_code, server().smsCode(PHONE));
    type(login, R.id.register_password, "secret");
    type(login, R.id.register_nickname, "书虫");
    // Registration with the issued code, a password and a nick must finish the screen and sign in.
    click(login, R.id.register_submit);
    waitFor(login::isFinishing);
    assertTrue(server.repository().isLogin());
  }
}
