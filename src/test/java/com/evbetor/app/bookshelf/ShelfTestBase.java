package com.evbetor.app.bookshelf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evbetor.app.R;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.DataRepositoryImpl;
import com.evbetor.app.data.source.local.LocalDataStore;
import com.evbetor.app.util.DateUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A fresh repository per test, shelf helpers, and a plain activity to host a screen's fragment. */
public abstract class ShelfTestBase {

  public static class Host extends AppCompatActivity {
    static Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      setTheme(R.style.AppTheme);
      super.onCreate(savedInstanceState);
      getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }
  }

  protected Application app;
  protected DataRepository repository;
  protected LocalDataStore store;

  @Before
  public void resetRepository() throws Exception {
    app = RuntimeEnvironment.getApplication();
    clearStatic(RepositoryProvider.class, "repository");
    clearStatic(DataRepositoryImpl.class, "instance");
    repository = RepositoryProvider.get(app);
    Field localSource = DataRepositoryImpl.class.getDeclaredField("localSource");
    localSource.setAccessible(true);
    store = (LocalDataStore) localSource.get(repository);
  }

  private static void clearStatic(Class<?> type, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, null);
  }

  /** Puts a book on the local shelf; a non-null chapter marks it as read there. */
  protected Book shelve(int id, String name, String chapter) {
    Book book = new Book();
    book.id = id;
    book.name = name;
    book.updateTime = DateUtil.toTimestamp(System.currentTimeMillis());
    store.saveBook(book);
    repository.getBookDetail(id).blockingFirst();
    if (chapter != null) {
      repository.saveHistory(id, 1, chapter, 0);
    }
    return book;
  }

  protected ActivityController<Host> host(Fragment fragment) {
    Host.fragment = fragment;
    return Robolectric.buildActivity(Host.class).setup();
  }

  protected static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.yield();
    }
  }

  /** A tap (or a long press) on the list's row at the given adapter position. */
  protected static void touch(RecyclerView list, int position, boolean longPress) {
    View row = list.findViewHolderForAdapterPosition(position).itemView;
    float x = row.getLeft() + row.getWidth() / 2f;
    float y = row.getTop() + row.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    if (longPress) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
