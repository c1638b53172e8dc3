package stubserver;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BenefitDetail;
import com.evbetor.app.data.pojo.Chapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in server, the web pages the app shows: book lists whose links are book/&lt;id&gt;.html and
 * wending://MethodCall/&lt;method&gt;?&lt;callback&gt;#&lt;JSON&gt; calls for the app's JS bridge.
 */
class Pages {

  private final StubServer s;

  Pages(StubServer s) {
    this.s = s;
    s.route("GET", "topic", c -> page("专题", s.books.books.values().stream().collect(Collectors.groupingBy(
        b -> b.category, LinkedHashMap::new, Collectors.toList())).entrySet().stream()
        .map(e -> "<h4>" + e.getKey() + "</h4>" + list(e.getValue())).collect(Collectors.joining())));
    s.route("GET", "main/index", c -> page("书城", "<p><a href=\"" + s.url + "book/search.html\">搜索</a> · <a href=\""
        + "wending://Navigator/act?link=" + enc(s.url + "new_user_task/index") + "\">新手任务</a></p>"
        + list(s.books.books.values())));
    s.route("GET", "book/search\\.html", c -> page("搜索", s.books.data.getAsJsonArray("hot_keywords").asList().stream()
        .map(k -> link(s.url + "book/all?s=" + enc(k.getAsString()), k.getAsString())).collect(Collectors.joining(" "))));
    s.route("GET", "book/all", c -> {
      List<Book> found = s.books.find(b -> b.name.contains(c.param("s")) || b.authorName.contains(c.param("s")));
      return page("搜索：" + esc(c.param("s")), found.isEmpty() ? "<p>没有找到相关书籍</p>" : list(found));
    });
    s.route("GET", "book/(\\d+)\\.html", c -> {
      Book book = s.books.book(c.pathInt(1));
      StringBuilder body = new StringBuilder("<p>" + book.authorName + " · " + book.category + "</p><p>"
          + link(bridge("addToBookshelf", Collections.singletonMap("book_id", book.id)), "加入书架") + "</p><ol>");
      for (Chapter chapter : s.books.chapters(book.id)) {
        int price = s.books.prices.get(chapter.chapterId);
        body.append("<li>").append(chapter.title).append(price > 0 ? " （" + price + "书币）" : "").append("</li>");
      }
      return page(book.name, body + "</ol>");
    });
    s.route("GET", "member/trade/cost", c -> signedIn(c, "消费记录", a -> items(a.costs)));
    s.route("GET", "member/trade/order", c -> signedIn(c, "充值记录", a -> items(a.orders)));
    s.route("GET", "pay", c -> {
      StringBuilder body = new StringBuilder();
      Accounts.Account a = c.userOrNull();
      body.append(a == null ? "<p>请先登录</p>" : "<p>余额：" + a.user.coin + " 书币</p>");
      String[][] channels = {{"16", "支付宝"}, {"17", "微信支付"}, {"19", "现在支付"}};
      for (String fee : Arrays.asList("6", "30", "98")) {
        body.append("<p>").append(fee).append("元：");
        for (String[] channel : channels) {
          Map<String, Object> params = new LinkedHashMap<>();
          params.put("channel_id", channel[0]);
          params.put("type", 1);
          params.put("order_fee", fee);
          body.append(link(bridge("pay", params), channel[1])).append(" ");
        }
        body.append("</p>");
      }
      return page("充值", body.toString());
    });
    s.route("GET", "new_user_task/index", c -> signedIn(c, "新手任务", a -> {
      Map<String, Object> proxy = new LinkedHashMap<>();
      proxy.put("action", "user/surplus");
      proxy.put("params", "");
      proxy.put("authorization", 1);
      proxy.put("success", "done");
      proxy.put("failed", "done");
      return "<p>今日阅读 " + Benefits.seconds(a) / 60 + " 分钟</p>" + items(Benefits.details(a).stream()
          .map(d -> d.taskName + " +" + d.rewardValue + d.unit + " " + status(d)).collect(Collectors.toList()))
          + "<p>" + link(bridge("interactProxy", proxy), "查看余额") + "</p>";
    }));
  }

  interface Body {
    String of(Accounts.Account a);
  }

  private StubServer.Page signedIn(StubServer.Call c, String title, Body body) {
    Accounts.Account a = c.userOrNull();
    return page(title, a == null ? "<p>请先登录</p>" : body.of(a));
  }

  private static String status(BenefitDetail detail) {
    return detail.statusCode.equals("receive") ? "可领取" : detail.statusCode.equals("already_received") ? "已领取" : "进行中";
  }

  private String list(Collection<Book> books) {
    return "<ul>" + books.stream().map(b -> "<li>" + link(s.url + "book/" + b.id + ".html", b.name) + " " + b.authorName
        + " · " + link(bridge("addToBookshelf", Collections.singletonMap("book_id", b.id)), "加入书架") + "</li>")
        .collect(Collectors.joining()) + "</ul>";
  }

  private static String items(List<String> lines) {
    return lines.isEmpty() ? "<p>暂无记录</p>" : "<ul><li>" + String.join("</li><li>", lines) + "</li></ul>";
  }

  private static String bridge(String method, Map<String, ?> params) {
    return "wending://MethodCall/" + method + "?done#" + enc(StubServer.GSON.toJson(params));
  }

  private static String link(String href, String text) {
    return "<a href=\"" + href + "\">" + text + "</a>";
  }

  /** The bridge calls back done(result). */
  private static StubServer.Page page(String title, String body) {
    return new StubServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
        + "content=\"width=device-width\"><title>" + title + "</title><script>function done(r){document.getElementById"
        + "('msg').textContent=typeof r==='string'?r:JSON.stringify(r)}</script></head><body><h3>" + title
        + "</h3><p id=\"msg\"></p>" + body + "</body></html>");
  }

  private static String esc(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static String enc(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
