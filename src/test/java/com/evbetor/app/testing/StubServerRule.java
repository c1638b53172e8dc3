package com.evbetor.app.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.DataRepositoryImpl;
import com.evbetor.app.data.source.remote.AuthManager;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import io.paperdb.Paper;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The stand-in server (stubs/server) for Robolectric tests. Use it as
 * {@code @Rule public final StubServerRule server = new StubServerRule();}
 * <ul>
 * <li>One server per JVM on a free loopback port; {@code AppConfig.baseUrl} points at it.</li>
 * <li>Before each test: the server's state is reset (books from its data file, one seeded account
 * 13800138000 / 123456 with 500 coins) and the app's singletons (repository, API client,
 * android-job's JobManager, Paper books) are dropped, so the test starts as a fresh install; the
 * App's onCreate runs again on the test's application.</li>
 * <li>{@link #server()}: the server, for state no API call reaches: addUser(phone, password, coins),
 * smsCode(phone), expireTokens(refreshToo), coins(phone), shelf(phone), history(phone), readSecondsToday(phone).</li>
 * <li>{@link #repository()}: {@code RepositoryProvider.get(application)}.</li>
 * <li>{@link #signIn(String, int)}: an account with that many coins, signed in through the repository.</li>
 * <li>{@link #await(Observable)}: subscribes, idles the main looper until the stream ends (10 s at
 * most) and returns the TestObserver (values(), errors(), assertNoErrors() ...).</li>
 * <li>{@link #runJobs(String)}: runs the jobs scheduled under a tag, as android-job would.</li>
 * </ul>
 */
public class StubServerRule extends ExternalResource {

  public static final String PASSWORD = "123456";

  private static StubServer server;

  public static synchronized StubServer server() {
    if (server == null) {
      try {
        server = new StubServer(0);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return server;
  }

  @Override
  protected void before() throws Exception {
    AppConfig.baseUrl = server().url;
    server.reset();
    clear(RepositoryProvider.class, "repository");
    clear(DataRepositoryImpl.class, "instance");
    clear(AuthManager.class, "instance");
    clear(JobManager.class, "instance");
    Field books = Paper.class.getDeclaredField("mBookMap");
    books.setAccessible(true);
    ((Map<?, ?>) books.get(null)).clear();
    RuntimeEnvironment.getApplication().onCreate();
  }

  public DataRepository repository() {
    return RepositoryProvider.get(RuntimeEnvironment.getApplication());
  }

  public User signIn(String phone, int coins) {
    server().addUser(phone, PASSWORD, coins);
    User user = await(repository().loginByPhone(phone, PASSWORD)).assertNoErrors().values().get(0);
    // the stored token reaches the API client asynchronously
    for (long end = System.currentTimeMillis() + 5_000; AuthManager.getInstance().getToken().isEmpty()
        && System.currentTimeMillis() < end; ) {
      Thread.yield();
    }
    return user;
  }

  /** Idles the main looper, letting its clock run, until the condition holds (10 s at most). */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.yield();
    }
  }

  public static void runJobs(String tag) {
    for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(tag)) {
      JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
          new JobCat("test"), request.getJobId());
      common.executeJobRequest(common.getPendingRequest(true, true), null);
    }
  }

  public static <T> TestObserver<T> await(Observable<T> observable) {
    TestObserver<T> observer = observable.test();
    long end = System.currentTimeMillis() + 10_000;
    while (!observer.awaitTerminalEvent(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    return observer;
  }

  private static void clear(Class<?> type, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, null);
  }
}
