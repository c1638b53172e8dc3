package stubserver;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPush;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.source.remote.bean.DownloadBean;
import com.evbetor.app.data.source.remote.bean.SubscribeBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

/** Stand-in server, books and reader: catalogue, chapters, subscriptions, push, search, update. */
class Books {

  static final byte[] APK = "stand-in APK served by the stub server\n".getBytes(StandardCharsets.UTF_8);

  final Map<Integer, Book> books = new LinkedHashMap<>();
  final Map<Integer, List<Chapter>> chapters = new HashMap<>();
  final Map<Integer, Integer> prices = new HashMap<>();
  final JsonObject data;

  Books(StubServer s) {
    try (InputStream in = Books.class.getResourceAsStream("books.json")) {
      data = JsonParser.parseString(StubServer.read(in)).getAsJsonObject();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    String now = StubServer.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    for (JsonElement e : data.getAsJsonArray("books")) {
      Book book = StubServer.GSON.fromJson(e, Book.class);
      List<Chapter> list = new ArrayList<>();
      for (JsonElement ce : e.getAsJsonObject().getAsJsonArray("chapters")) {
        JsonObject o = ce.getAsJsonObject();
        Chapter chapter = new Chapter();
        chapter.chapterId = book.id * 100 + list.size() + 1;
        chapter.title = o.get("title").getAsString();
        chapter.content = o.get("text").getAsString();
        chapter.wordCount = o.has("word_count") ? o.get("word_count").getAsInt() : chapter.content.length();
        chapter.vip = o.has("vip") ? o.get("vip").getAsInt() : 0;
        // a priced chapter costs its whole thousands of words times the book's price
        int price = chapter.vip == 1 ? chapter.wordCount / 1000 * book.price : 0;
        prices.put(chapter.chapterId, price);
        list.add(chapter);
      }
      book.updateTime = now;
      book.chapterUpdateTime = now;
      book.lastChapterTitle = list.get(list.size() - 1).title;
      books.put(book.id, book);
      chapters.put(book.id, list);
    }

    s.route("GET", "book/(\\d+)", c -> book(c.pathInt(1)));
    s.route("GET", "book/(\\d+)/chapters", c -> chapters(c.pathInt(1)).stream().map(ch -> copy(ch, false))
        .collect(Collectors.toList()));
    s.route("GET", "book/(\\d+)/chapter-ids", c -> {
      Accounts.Account a = c.user();
      int from = c.param("from").isEmpty() ? 0 : Integer.parseInt(c.param("from"));
      return chapters(c.pathInt(1)).stream().filter(ch -> ch.chapterId >= from && readable(a, ch))
          .map(ch -> ch.chapterId).collect(Collectors.toList());
    });
    s.route("GET", "book/(\\d+)/chapter/(\\d+)", c -> {
      Chapter chapter = chapters(c.pathInt(1)).stream().filter(ch -> ch.chapterId == c.pathInt(2)).findFirst()
          .orElseThrow(() -> StubServer.fail(404, "章节不存在"));
      if (!readable(null, chapter)) {
        Accounts.Account a = c.user();
        if (!readable(a, chapter)) {
          if (!c.param("coupon_id").isEmpty() && !c.param("coupon_id").equals("0")) {
            useCoupon(a, Integer.parseInt(c.param("coupon_id")));
          } else if (Boolean.parseBoolean(c.param("subscribe"))) {
            spend(a, prices.get(chapter.chapterId), chapter.title);
          } else {
            throw new StubServer.Fail(402, 4021, "本章为付费章节，订阅后阅读");
          }
          a.owned.add(chapter.chapterId);
        }
      }
      return copy(chapter, true);
    });
    s.route("POST", "chapter/download", c -> {
      Accounts.Account a = c.user();
      DownloadBean bean = c.json(DownloadBean.class);
      return chapters(bean.bookId).stream().filter(ch -> bean.ids.contains(ch.chapterId) && readable(a, ch))
          .map(ch -> copy(ch, true)).collect(Collectors.toList());
    });
    s.route("POST", "chapter/subscribe", c -> {
      Accounts.Account a = c.user();
      SubscribeBean bean = c.json(SubscribeBean.class);
      List<Chapter> batch = chapters(bean.getBookId()).stream()
          .filter(ch -> ch.chapterId >= bean.getChapterId() && !readable(a, ch))
          .limit(bean.getChapterIndex() > 0 ? bean.getChapterIndex() : Long.MAX_VALUE).collect(Collectors.toList());
      if (batch.isEmpty()) {
        throw StubServer.fail(400, "没有需要订阅的章节");
      }
      int cost = batch.stream().mapToInt(ch -> prices.get(ch.chapterId)).sum();
      SubscribeResult result = new SubscribeResult();
      result.endChapterName = batch.get(batch.size() - 1).title;
      if (bean.whole != 0) {
        useCoupon(a, bean.whole);
      } else {
        spend(a, cost, books.get(bean.getBookId()).name + " " + batch.size() + "章");
        result.coin = cost;
      }
      batch.forEach(ch -> a.owned.add(ch.chapterId));
      return result;
    });
    s.route("GET", "user/coupons", c -> {
      Accounts.Account a = c.user();
      return "invalid".equals(c.param("status")) ? Collections.emptyList() : a.coupons.stream()
          .map(id -> Collections.singletonMap("id", id)).collect(Collectors.toList());
    });
    s.route("GET", "books/search", c -> find(b -> b.name.contains(c.param("keyword")) || b.authorName.contains(c.param("keyword"))));
    s.route("GET", "books/tag", c -> find(b -> c.param("tag").equals(b.category)));
    s.route("GET", "books/filter", c -> find(b -> c.param("value").equals(
        String.valueOf(StubServer.GSON.toJsonTree(b).getAsJsonObject().get(c.param("key"))).replace("\"", ""))));
    s.route("GET", "search/hot-keywords", c -> StubServer.GSON.fromJson(data.get("hot_keywords"), List.class));
    s.route("GET", "books/push", c -> {
      BookPush push = new BookPush();
      push.batchTime = StubServer.format(StubServer.today(), "yyyy-MM-dd");
      push.books = new ArrayList<>();
      data.getAsJsonArray("push").forEach(id -> push.books.add(book(id.getAsInt())));
      return push;
    });
    s.route("GET", "app/update", c -> {
      Update update = StubServer.GSON.fromJson(data.get("update"), Update.class);
      update.url = s.url + "app/update.apk";
      update.apkHash = sha1(APK);
      return update;
    });
    s.route("GET", "app/update\\.apk", c -> APK);
  }

  Book book(int id) {
    Book book = books.get(id);
    if (book == null) {
      throw StubServer.fail(404, "书籍不存在");
    }
    return StubServer.GSON.fromJson(StubServer.GSON.toJson(book), Book.class);
  }

  List<Chapter> chapters(int bookId) {
    book(bookId);
    return chapters.get(bookId);
  }

  List<Book> find(Predicate<Book> filter) {
    return books.values().stream().filter(filter).collect(Collectors.toList());
  }

  boolean readable(Accounts.Account a, Chapter chapter) {
    return prices.get(chapter.chapterId) == 0 || a != null && a.owned.contains(chapter.chapterId);
  }

  static void spend(Accounts.Account a, int price, String what) {
    if (a.user.coin < price) {
      throw new StubServer.Fail(402, 4022, "书币余额不足，请充值");
    }
    a.user.coin -= price;
    a.costs.add(StubServer.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm") + " 订阅 " + what + " -" + price + "书币");
  }

  static void useCoupon(Accounts.Account a, int id) {
    if (!a.coupons.remove(id)) {
      throw StubServer.fail(400, "优惠券不可用");
    }
  }

  /** A copy for the wire: the text encoded as the app's ContentDecoder reads it, or left out. */
  static Chapter copy(Chapter chapter, boolean withText) {
    Chapter out = StubServer.GSON.fromJson(StubServer.GSON.toJson(chapter), Chapter.class);
    out.content = withText ? encode(chapter.content) : null;
    return out;
  }

  /** UTF-8, gzip, Base64. */
  static String encode(String text) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
      gzip.write(text.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }

  static String sha1(byte[] bytes) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
