/*
 * Gives each shelf test a repository from StubServerRule, and reaches its private localSource
 * field by reflection so books can be written straight into the local store. Host shows whatever
 * fragment sits in its static field, so host(...) stores the fragment before building the
 * activity. list(...) polls until rows are laid out, and touch(...) then sends real touch events
 * at a row and drains the main looper, so click handlers have run when it returns.
 */
package com.evbetor.app.bookshelf;

import static com.evbetor.app.testing.StubServerRule.waitFor;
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
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.job.LoginStateJob;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.DataRepositoryImpl;
import com.evbetor.app.data.source.local.LocalDataStore;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.util.DateUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The stand-in server and a fresh repository per test, shelf helpers, a plain activity hosting a fragment. */
public abstract class ShelfTestBase {

  public static class Host extends AppCompatActivity {
    /**
     * Static because the framework instantiates the activity and cannot pass it arguments. It
     * keeps the last fragment until the next host(...) call.
     */
    static Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // The theme is set before super.onCreate, so the AppCompat views the fragment inflates get
      // an AppCompat theme.
      setTheme(R.style.AppTheme);
      super.onCreate(savedInstanceState);
      // commitNow attaches the fragment synchronously, so its views exist when setup() returns.
      getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }
  }

  protected static final String PHONE = "13900000007";

  @Rule public final StubServerRule server = new StubServerRule();
  protected Application app;
  protected DataRepository repository;
  protected LocalDataStore store;

  @Before
  public void setUpRepository() throws Exception {
    app = RuntimeEnvironment.getApplication();
    repository = server.repository();
    // This ties every test using the base to the private field name "localSource" in
    // DataRepositoryImpl.
    Field localSource = DataRepositoryImpl.class.getDeclaredField("localSource");
    localSource.setAccessible(true);
    store = (LocalDataStore) localSource.get(repository);
  }

  /** Puts a book on the local shelf; a non-null chapter marks it as read there. */
  protected void shelve(int id, String name, String chapter) {
    Book book = new Book();
    book.id = id;
    book.name = name;
    book.updateTime = DateUtil.toTimestamp(System.currentTimeMillis());
    store.saveBook(book);
    // The tests rely on this detail fetch, after saveBook, for the book to appear in getBooks.
    repository.getBookDetail(id).blockingFirst();
    if (chapter != null) {
      // The history always uses chapter id 1; only the chapter name varies between callers.
      repository.saveHistory(id, 1, chapter, 0);
    }
  }

  /** Runs the shelf sync job the repository scheduled, as android-job would. */
  protected static void runSyncJob() {
    StubServerRule.runJobs(LoginStateJob.TAG);
  }

  protected static <T extends AppCompatActivity> T host(Fragment fragment) {
    Host.fragment = fragment;
    // The unchecked cast lets callers assign to the type they need. The built object is a Host, so
    // any T other than AppCompatActivity or Host fails with a ClassCastException at the call site.
    @SuppressWarnings("unchecked") T activity = (T) Robolectric.buildActivity(Host.class).setup().get();
    return activity;
  }

  protected static String text(View root, int id) {
    // A missing id gives a NullPointerException, and a view that is not a TextView gives a
    // ClassCastException.
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** Waits for the list to show count rows, then returns it. */
  protected static RecyclerView list(View root, int id, int count) {
    RecyclerView list = root.findViewById(id);
    // Both counts are checked because the adapter count can change before layout adds the child
    // views, and touch needs rows that are laid out.
    waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
    return list;
  }

  /** A tap (or a long press) on the list's row at the given adapter position. */
  protected static void touch(RecyclerView list, int position, boolean longPress) {
    // Drains pending main-looper work so layout is done and the row's view holder exists before it
    // is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    View row = list.findViewHolderForAdapterPosition(position).itemView;
    // Aims at the row's centre. Left and top are relative to the list, which is the coordinate
    // space the list's dispatchTouchEvent expects.
    float x = row.getLeft() + row.getWidth() / 2f;
    float y = row.getTop() + row.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    if (longPress) {
      // Advancing the looper clock a second past the down event goes beyond the platform
      // long-press timeout, so the long click fires before the up event.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, x, y, 0));
    // Runs the click handling posted by the up event, so the caller sees the launched activity or
    // dialog.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
