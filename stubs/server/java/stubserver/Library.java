package stubserver;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.source.remote.bean.FavoriteBean;
import com.evbetor.app.data.source.remote.bean.StatisticsReport;
import com.evbetor.app.data.source.remote.bean.SyncBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Stand-in server, the user's library: shelf, read history, reading-time reports. */
class Library {

  private final StubServer s;

  Library(StubServer s) {
    this.s = s;
    s.route("GET", "user/bookshelf", c -> shelf(c.user()));
    s.route("POST", "user/bookshelf", c -> {
      Accounts.Account a = c.user();
      int id = c.json(FavoriteBean.class).getBookId();
      s.books.book(id);
      a.shelf.add(id);
      return shelfBook(a, id);
    });
    s.route("POST", "user/bookshelf/sync", c -> {
      Accounts.Account a = c.user();
      SyncBean bean = c.json(SyncBean.class);
      bean.getAddIds().stream().filter(s.books.books::containsKey).forEach(a.shelf::add);
      a.shelf.removeAll(bean.getRemoveIds());
      return shelf(a);
    });
    s.route("GET", "user/read-history/(\\d+)", c -> c.user().history.getOrDefault(c.pathInt(1),
        new ReadHistory(c.pathInt(1), 0, null, 0, 0, 0)));
    s.route("POST", "user/read-history", c -> {
      Accounts.Account a = c.user();
      ReadHistory history = c.json(ReadHistory.class);
      s.books.book(history.getBookId());
      ReadHistory old = a.history.get(history.getBookId());
      if (old == null || old.getReadTime() <= history.getReadTime()) {
        a.history.put(history.getBookId(), history);
      }
      return Collections.singletonMap("book_id", history.getBookId());
    });
    s.route("POST", "user/reading-statistics", c -> {
      Accounts.Account a = c.user();
      JsonElement reports = c.json(JsonObject.class).get("infor");
      if (reports == null || !reports.isJsonArray()) {
        throw StubServer.fail(400, "缺少阅读统计");
      }
      int total = 0;
      for (JsonElement e : reports.getAsJsonArray()) {
        StatisticsReport report = StubServer.GSON.fromJson(e, StatisticsReport.class);
        a.seconds.merge(report.getTime(), report.getDuration(), Integer::sum);
        total += report.getDuration();
      }
      return Collections.singletonMap("seconds", total);
    });
  }

  private List<Book> shelf(Accounts.Account a) {
    return a.shelf.stream().map(id -> shelfBook(a, id)).collect(Collectors.toList());
  }

  /** A shelf book carries where the user last read it. */
  private Book shelfBook(Accounts.Account a, int id) {
    Book book = s.books.book(id);
    book.favorite = true;
    ReadHistory history = a.history.get(id);
    if (history != null) {
      book.lastReadChapter = history.getChapterId();
      book.lastReadChapterTitle = history.getChapterTitle();
      book.lastReaderPosition = history.getPosition();
      book.lastReadTime = StubServer.format(history.getReadTime(), "yyyy-MM-dd HH:mm:ss");
    }
    return book;
  }
}
