/*
 * Shared setup for reader tests: the StubServerRule starts the stub server before each test and
 * setUp takes its repository. shelve, open and waitForChapter are called in that order. open
 * replaces controller and page on each call, so they always refer to the latest activity. field
 * reads private members for assertions.
 */
package com.evbetor.app.reader;

import static com.evbetor.app.testing.StubServerRule.waitFor;

import android.content.Intent;

import com.evbetor.app.R;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.reader.BookPageView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reader tests run against the stand-in server, whose book 1 has chapters 101-104 (103 and 104
 * priced) and book 2 chapters 201-203.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ReaderTestBase {

  @Rule public final StubServerRule server = new StubServerRule();
  DataRepository repository;
  ActivityController<ReaderActivity> controller;
  BookPageView page;

  @Before
  public void setUp() {
    repository = server.repository();
  }

  /** Puts the book on the shelf through the repository, as the shelf would. */
  void shelve(int bookId) {
    // await blocks on the detail request and assertNoErrors fails the test if the fetch failed.
    StubServerRule.await(repository.getBookDetail(bookId)).assertNoErrors();
  }

  ReaderActivity open(int bookId, int chapterId) {
    // The extras carry the book and chapter ids and a flag set to true, which ReaderActivity reads
    // on create.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
        .putExtra("book_id", bookId).putExtra("chapter_id", chapterId).putExtra("flag", true);
    // setup drives the activity through create, start, resume and visible, so the page view is
    // laid out when it is looked up.
    controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
    page = controller.get().findViewById(R.id.reader_page_view);
    return controller.get();
  }

  void waitForChapter(int chapterId) {
    // Both conditions are needed: the chapter id changes before the turn animation ends, and
    // positions read mid-animation are not final.
    waitFor(() -> page.getCurrentChapterId() == chapterId && !page.isAnimating());
  }

  /** The text the page's renderer lays out (read from its private field). */
  String pageText() throws Exception {
    Object renderer = field(page, "current");
    return String.valueOf(field(renderer, "content"));
  }

  static Object field(Object target, String name) throws Exception {
    // getDeclaredField looks only at the runtime class itself, not its superclasses, and throws
    // NoSuchFieldException when the name is absent.
    Field field = target.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(target);
  }
}
