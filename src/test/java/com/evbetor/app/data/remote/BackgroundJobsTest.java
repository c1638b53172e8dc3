/*
 * Runs the app's android-job jobs synchronously against the stub server. run(tag) takes a request
 * already scheduled under the tag and executes it through JobProxy.Common. Each test sets up state
 * through the repository, runs a job, and checks its effect on the server or the local store. The
 * last test only checks that a login broadcast schedules the user sync.
 */
package com.evbetor.app.data.remote;

import static com.evbetor.app.testing.StubServerRule.await;
import static com.evbetor.app.testing.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.job.CacheStateJob;
import com.evbetor.app.data.source.local.LocalDataStore;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.util.DateUtil;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import java.lang.reflect.Constructor;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each job is scheduled as the app schedules it and run through the App's JobCreator. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

  private static final String PHONE = "13900000003";

  @Rule public final StubServerRule server = new StubServerRule();
  private final Context context = RuntimeEnvironment.getApplication();

  private static Job.Result run(String tag) throws Exception {
    // A request for the tag must already be scheduled; with none, next() throws
    // NoSuchElementException. With several, the collection's iteration order decides which one
    // runs.
    JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
    // The constructor is opened with setAccessible. This depends on the library keeping the
    // (Context, JobCat, int) signature.
    Constructor<JobProxy.Common> common = JobProxy.Common.class.getDeclaredConstructor(Context.class, JobCat.class, int.class);
    common.setAccessible(true);
    // The job's Result is returned so each test can assert SUCCESS.
    return common.newInstance(RuntimeEnvironment.getApplication(), new JobCat("test"), request.getJobId())
        .executeJobRequest(request, null);
  }

  @Test
  public void userInfoSyncJobRefreshesTheUser() throws Exception {
    DataRepository repository = server.repository();
    server.signIn(PHONE, 0);
    server().addUser(PHONE, StubServerRule.PASSWORD, 42);
    // The first read happens while the server still holds the old balance. addUser just before it
    // sets 42, so the job is then expected to bring in 42.
    await(repository.getCurrentUser().take(1));
    assertEquals(Job.Result.SUCCESS, run("user_info_sync"));
    // The same read now yields 42 coins, which shows the job updated the user the repository
    // reports.
    assertEquals(42, await(repository.getCurrentUser().take(1)).values().get(0).coin);
  }

  @Test
  public void loginStateJobSyncsShelfAndReadingTime() throws Exception {
    DataRepository repository = server.repository();
    server.signIn(PHONE, 0);
    await(repository.getBookDetail(2)).assertNoErrors();
    // One hour past midnight keeps the 10-minute session in today, which the server totals as 600
    // seconds.
    long start = DateUtil.startOfDay(System.currentTimeMillis()) + 3_600_000;
    repository.saveReadingTime(start, start + 10 * 60_000);
    assertEquals(Job.Result.SUCCESS, run("login_state"));
    // Book 2, fetched in detail while signed in, is the only book the server shelf holds after the
    // job.
    assertEquals(Collections.singletonList(2), server().shelf(PHONE));
    assertEquals(600, server().readSecondsToday(PHONE));
  }

  @Test
  public void cacheStateJobMarksBooksForRefetch() throws Exception {
    DataRepository repository = server.repository();
    await(repository.getBook(1)).assertNoErrors();
    // The test schedules this job itself with startNow, so run() finds a request under its tag.
    new JobRequest.Builder(CacheStateJob.TAG).startNow().build().schedule();
    assertEquals(Job.Result.SUCCESS, run(CacheStateJob.TAG));
    // The job sets the dirty flag on cached book 1. The next getBook then makes exactly one server
    // request and clears the flag.
    assertEquals(1, new LocalDataStore(context).getBook(1).dirty);
    int requests = server().requests;
    await(repository.getBook(1)).assertNoErrors();
    assertEquals(requests + 1, server().requests);
    assertEquals(0, new LocalDataStore(context).getBook(1).dirty);
  }

  @Test
  public void loginBroadcastSchedulesTheUserSync() {
    context.sendBroadcast(new Intent("vcokey.intent.action.USER_LOGIN"));
    // Idling the main looper delivers the broadcast to its receiver before the scheduled requests
    // are counted.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, JobManager.instance().getAllJobRequestsForTag("user_info_sync").size());
  }
}
