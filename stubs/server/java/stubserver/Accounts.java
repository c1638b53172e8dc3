package stubserver;

import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.remote.bean.BindPhone;
import com.evbetor.app.data.source.remote.bean.LoginBean;
import com.evbetor.app.data.source.remote.bean.SignInBean;
import com.evbetor.app.data.source.remote.bean.SignUpBean;
import com.evbetor.app.data.source.remote.bean.UpdateNick;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Stand-in server, accounts: sign-in, register, SMS codes, tokens, user, balance, phone, password. */
class Accounts {

  static class Account {
    final User user = new User();
    String salt;
    String hash;
    long created = System.currentTimeMillis();
    String signDay;
    final Set<Integer> shelf = new LinkedHashSet<>();
    final Map<Integer, ReadHistory> history = new HashMap<>();
    /** day start in seconds -> seconds read */
    final Map<Long, Integer> seconds = new HashMap<>();
    final Set<Integer> owned = new HashSet<>();
    final Set<String> received = new HashSet<>();
    final List<String> costs = new ArrayList<>();
    final List<String> orders = new ArrayList<>();
    final Set<Integer> coupons = new HashSet<>();
  }

  static final long ACCESS_LIFETIME = TimeUnit.HOURS.toMillis(2);

  final Map<String, Account> byPhone = new HashMap<>();
  final Map<String, Account> access = new HashMap<>();
  final Map<String, Long> accessExpiry = new HashMap<>();
  final Map<String, Account> refresh = new HashMap<>();
  final Map<String, String> sms = new HashMap<>();
  private final SecureRandom random = new SecureRandom();
  private int nextId = 1;

  Accounts(StubServer s) {
    add("13800138000", "123456", 500).user.nick = "演示书友";
    s.route("POST", "user/sms-code", c -> {
      String phone = c.param("phone");
      if (!phone.matches("1\\d{10}")) {
        throw StubServer.fail(400, "请输入正确的手机号");
      }
      String code = String.format("%06d", random.nextInt(1_000_000));
      sms.put(phone, code);
      StubServer.log("SMS code for " + phone + ": " + code);
      return Collections.singletonMap("phone", phone);
    });
    s.route("POST", "user/login", c -> login(c.param("phone"), c.param("password")));
    s.route("POST", "user/signin", c -> {
      SignInBean bean = c.json(SignInBean.class);
      return login(bean.getPhone(), bean.getPassword());
    });
    s.route("POST", "user/register", c -> {
      SignUpBean bean = c.json(SignUpBean.class);
      checkCode(bean.getPhone(), bean.getCode());
      if (byPhone.containsKey(bean.getPhone())) {
        throw StubServer.fail(400, "该手机号已注册");
      }
      if (bean.getPassword().length() < 4) {
        throw StubServer.fail(400, "密码至少4位");
      }
      Account a = add(bean.getPhone(), bean.getPassword(), 0);
      a.user.nick = bean.getNick();
      return session(a);
    });
    s.route("POST", "auth/refresh", c -> {
      Account a = refresh.remove(c.param("refresh_token"));
      if (a == null) {
        throw StubServer.fail(403, "登录已过期，请重新登录");
      }
      return tokens(a);
    });
    s.route("GET", "user", c -> user(c.user()));
    s.route("GET", "user/surplus", c -> {
      Surplus surplus = new Surplus();
      surplus.coin = c.user().user.coin;
      surplus.premium = c.user().user.premium;
      return surplus;
    });
    s.route("POST", "user/nick", c -> {
      Account a = c.user();
      a.user.nick = c.json(UpdateNick.class).getNick();
      return user(a);
    });
    s.route("POST", "user/phone", c -> {
      Account a = c.user();
      BindPhone bean = c.json(BindPhone.class);
      checkCode(bean.getPhone(), bean.getCode());
      if (byPhone.containsKey(bean.getPhone())) {
        throw StubServer.fail(400, "该手机号已被绑定");
      }
      byPhone.remove(a.user.mobile);
      byPhone.put(bean.getPhone(), a);
      a.user.mobile = bean.getPhone();
      return user(a);
    });
    s.route("POST", "user/password", c -> {
      Account a = c.user();
      checkCode(a.user.mobile, c.param("code"));
      if (!c.param("old_password").isEmpty() && !hash(a.salt, c.param("old_password")).equals(a.hash)) {
        throw StubServer.fail(400, "原密码错误");
      }
      a.hash = hash(a.salt, c.param("password"));
      access.values().removeIf(a::equals);
      refresh.values().removeIf(a::equals);
      return Collections.singletonMap("changed", true);
    });
    s.route("GET", "user/new-task", c -> Collections.singletonMap("is_new_user_task",
        System.currentTimeMillis() - c.user().created < TimeUnit.DAYS.toMillis(7)));
  }

  Account add(String phone, String password, int coins) {
    Account a = byPhone.get(phone);
    if (a == null) {
      a = new Account();
      a.user.id = nextId++;
      a.user.mobile = phone;
      a.user.nick = "书友" + a.user.id;
      a.salt = Long.toHexString(random.nextLong());
      a.hash = hash(a.salt, password);
      a.coupons.add(a.user.id * 100 + 1);
      byPhone.put(phone, a);
    }
    a.user.coin = coins;
    return a;
  }

  Account byToken(String token) {
    Long expiry = accessExpiry.get(token);
    return expiry == null || expiry < System.currentTimeMillis() ? null : access.get(token);
  }

  private LoginBean login(String phone, String password) {
    Account a = byPhone.get(phone);
    if (a == null || !hash(a.salt, password).equals(a.hash)) {
      throw StubServer.fail(400, "手机号或密码错误");
    }
    return session(a);
  }

  private LoginBean session(Account a) {
    LoginBean bean = new LoginBean();
    bean.user = user(a);
    bean.authorization = tokens(a);
    return bean;
  }

  private Authorization tokens(Account a) {
    Authorization auth = new Authorization();
    auth.accessToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    auth.refreshToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    access.put(auth.accessToken, a);
    accessExpiry.put(auth.accessToken, System.currentTimeMillis() + ACCESS_LIFETIME);
    refresh.put(auth.refreshToken, a);
    return auth;
  }

  static User user(Account a) {
    a.user.signIn = StubServer.format(System.currentTimeMillis(), "yyyy-MM-dd").equals(a.signDay);
    a.user.signTime = a.signDay;
    return a.user;
  }

  /** A code is good once, for the phone it was sent to. */
  private void checkCode(String phone, String code) {
    if (code == null || code.isEmpty() || !code.equals(sms.get(phone))) {
      throw StubServer.fail(400, "验证码错误");
    }
    sms.remove(phone);
  }

  static String hash(String salt, String password) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
