package stubserver;

import com.evbetor.app.data.pojo.ReadHistory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, not the real one: a small HTTP server (the JDK's HttpServer) that
 * speaks the JSON of the app's ApiService through the app's own pojo and bean classes (Gson) and
 * serves plain HTML for the pages the app loads. Its state lives in memory (accounts, tokens,
 * shelves, reading time, coins); the books come from books.json beside it. Errors are an HTTP
 * status with a {code, message} body. Start alone: see README, "Stand-in server".
 */
public class StubServer {

  static final Gson GSON = new Gson();

  public final String url;
  /** Requests answered since the last reset. */
  public volatile int requests;
  private final HttpServer http;
  private final List<Route> routes = new ArrayList<>();
  Accounts accounts;
  Books books;
  Library library;
  Benefits benefits;

  public StubServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    reset();
    http.createContext("/", this::exchange);
    http.start();
    log("listening on " + url);
  }

  public static void main(String[] args) throws IOException {
    new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
  }

  /** Back to the state of a fresh start: the seeded account, no sessions, books from the file. */
  public synchronized void reset() {
    requests = 0;
    routes.clear();
    accounts = new Accounts(this);
    books = new Books(this);
    library = new Library(this);
    benefits = new Benefits(this);
    new Pages(this);
  }

  // ---- for tests: state no API call reaches ----

  /** Adds an account (or sets its coins when the phone is taken) and returns its id. */
  public synchronized int addUser(String phone, String password, int coins) {
    return accounts.add(phone, password, coins).user.id;
  }

  public synchronized String smsCode(String phone) {
    return accounts.sms.get(phone);
  }

  /** Every access token turns stale (401); with refreshToo the refresh tokens are revoked too. */
  public synchronized void expireTokens(boolean refreshToo) {
    accounts.access.clear();
    if (refreshToo) {
      accounts.refresh.clear();
    }
  }

  public synchronized int coins(String phone) {
    return accounts.byPhone.get(phone).user.coin;
  }

  public synchronized List<Integer> shelf(String phone) {
    return new ArrayList<>(accounts.byPhone.get(phone).shelf);
  }

  /** The account's read history by book id, as uploaded (or as another device would upload it). */
  public synchronized Map<Integer, ReadHistory> history(String phone) {
    return accounts.byPhone.get(phone).history;
  }

  /** Seconds of reading the account has reported for today. */
  public synchronized int readSecondsToday(String phone) {
    return accounts.byPhone.get(phone).seconds.getOrDefault(today() / 1000, 0);
  }

  // ---- routing ----

  interface Handler {
    Object handle(Call c) throws Exception;
  }

  private static class Route {
    final String method;
    final Pattern path;
    final Handler handler;

    Route(String method, String path, Handler handler) {
      this.method = method;
      this.path = Pattern.compile(path);
      this.handler = handler;
    }
  }

  /** method null = any; path is a regex on the path without its leading slash. */
  void route(String method, String path, Handler handler) {
    routes.add(new Route(method, path, handler));
  }

  /** An HTML answer. */
  static class Page {
    final String html;

    Page(String html) {
      this.html = html;
    }
  }

  static class Fail extends RuntimeException {
    final int status;
    final int code;

    Fail(int status, int code, String message) {
      super(message);
      this.status = status;
      this.code = code;
    }
  }

  static Fail fail(int status, String message) {
    return new Fail(status, status, message);
  }

  /** One request: path groups, query and form fields, body, caller. */
  class Call {
    final String method;
    final String auth;
    final String body;
    final Map<String, String> params = new HashMap<>();
    Matcher matcher;

    Call(String method, String query, String body, String auth) {
      this.method = method;
      this.body = body;
      this.auth = auth == null ? "" : auth.replaceFirst("^Bearer ?", "").trim();
      parse(query);
      if (body.contains("=") && !body.trim().startsWith("{")) {
        parse(body);
      }
    }

    private void parse(String form) {
      if (form == null) {
        return;
      }
      for (String pair : form.split("&")) {
        String[] kv = pair.split("=", 2);
        try {
          params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        } catch (IOException e) {
          throw new IllegalStateException(e);
        }
      }
    }

    String param(String name) {
      return params.getOrDefault(name, "");
    }

    int pathInt(int group) {
      return Integer.parseInt(matcher.group(group));
    }

    <T> T json(Class<T> type) {
      T t = GSON.fromJson(body, type);
      if (t == null) {
        throw fail(400, "请求内容为空");
      }
      return t;
    }

    /** The caller; 401 for a stale token, 403 when none is sent. */
    Accounts.Account user() {
      if (auth.isEmpty()) {
        throw new Fail(403, 401, "请先登录");
      }
      Accounts.Account a = accounts.byToken(auth);
      if (a == null) {
        throw fail(401, "登录已失效");
      }
      return a;
    }

    /** The caller, or null when no valid token is sent. */
    Accounts.Account userOrNull() {
      return accounts.byToken(auth);
    }
  }

  private void exchange(HttpExchange ex) throws IOException {
    int status = 200;
    Object out;
    try {
      String query = ex.getRequestURI().getRawQuery();
      Call c = new Call(ex.getRequestMethod(), query, read(ex.getRequestBody()),
          ex.getRequestHeaders().getFirst("Authorization"));
      out = dispatch(c, ex.getRequestURI().getPath().substring(1));
    } catch (Fail f) {
      status = f.status;
      out = error(f.code, f.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      status = 500;
      out = error(500, String.valueOf(e));
    }
    byte[] bytes;
    String type = "application/json; charset=utf-8";
    if (out instanceof Page) {
      type = "text/html; charset=utf-8";
      bytes = ((Page) out).html.getBytes(StandardCharsets.UTF_8);
    } else if (out instanceof byte[]) {
      type = "application/vnd.android.package-archive";
      bytes = (byte[]) out;
    } else {
      bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }
    requests++;
    log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length);
    ex.getResponseBody().write(bytes);
    ex.close();
  }

  synchronized Object dispatch(Call c, String path) throws Exception {
    for (Route r : routes) {
      Matcher m = r.path.matcher(path);
      if ((r.method == null || c.method == null || r.method.equals(c.method)) && m.matches()) {
        c.matcher = m;
        return r.handler.handle(c);
      }
    }
    throw fail(404, "没有这个接口：" + path);
  }

  /** The JS bridge's interactProxy: the action is one of this server's paths, called with the params (any method). */
  JsonElement proxy(Call c, String action, String params) throws Exception {
    String[] parts = action.replaceFirst("^/", "").split("\\?", 2);
    return GSON.toJsonTree(dispatch(new Call(null, parts.length > 1 ? parts[1] : null, params, c.auth), parts[0]));
  }

  static Map<String, Object> error(int code, String message) {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("code", code);
    map.put("message", message);
    return map;
  }

  static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toString("UTF-8");
  }

  static long today() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis();
  }

  static String format(long millis, String pattern) {
    return new SimpleDateFormat(pattern).format(new Date(millis));
  }

  static void log(String line) {
    System.out.println("[stub-server] " + line);
  }
}
