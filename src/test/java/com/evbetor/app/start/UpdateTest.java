/*
 * Tests the update check that the main screen starts on launch. When the server reports a newer
 * version, a dialog appears; accepting it stores the APK hash and enqueues a download of the
 * update URL. The check is not repeated on the same day. The dialog does not appear if the
 * activity is gone before the check ends, and it does not appear when the versions match. Each
 * launch resets ShadowDialog and sets the Android clock to real time first.
 */
package com.evbetor.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;

import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.testing.StubServerRule;
import com.evbetor.app.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

  @Rule public final StubServerRule server = new StubServerRule();

  private final Application app = RuntimeEnvironment.getApplication();

  /** Opens the main screen and waits up to the given time for its update dialog. */
  private AlertDialog launchAndWaitForDialog(long millis) throws InterruptedException {
    // the host's clock starts in 1970, where "last check at 0" is today; bring it to now
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    // Clearing the shown dialogs keeps an earlier launch's dialog from being found.
    ShadowDialog.reset();
    Robolectric.buildActivity(MainActivity.class).setup();
    // Polls in real time, idling every 20 ms, and returns the first AlertDialog shown, or null
    // when time runs out.
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
      shadowOf(Looper.getMainLooper()).idle();
      for (Dialog dialog : ShadowDialog.getShownDialogs()) {
        if (dialog instanceof AlertDialog) return (AlertDialog) dialog;
      }
    }
    return null;
  }

  @Test
  public void newerServerVersionAsksOnceADayAndDownloadsWithItsHash() throws Exception {
    // Up to ten seconds are allowed for the stub server's answer.
    AlertDialog dialog = launchAndWaitForDialog(10_000);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The update is fetched again from the repository so its hash and URL can be compared with
    // what was stored and enqueued.
    Update update = StubServerRule.await(server.repository().getUpdate()).values().get(0);
    assertEquals(update.apkHash, app.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("apk_hash", null));
    DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    Cursor download = dm.query(new DownloadManager.Query());
    assertTrue(download.moveToFirst());
    assertEquals(update.url, download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));

    // A second launch on the same day shows no dialog within 1.5 s.
    assertNull(launchAndWaitForDialog(1_500));
  }

  @Test
  public void leavingBeforeTheCheckEndsAsksNothing() {
    TestScheduler clock = new TestScheduler(); // the check's 500 ms wait passes only when told
    // Every computation scheduler is replaced by the test clock; reset in finally keeps other
    // tests on the real schedulers.
    RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
    try {
      SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
      ShadowDialog.reset();
      // The activity is fully torn down before any of the check's time has passed.
      Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
      // One second of test time passes the 500 ms wait, so the check finishes after the activity
      // is gone.
      clock.advanceTimeBy(1, TimeUnit.SECONDS);
      shadowOf(Looper.getMainLooper()).idle();
      for (Dialog dialog : ShadowDialog.getShownDialogs()) {
        assertFalse(dialog instanceof AlertDialog);
      }
    } finally {
      RxJavaHooks.reset();
    }
  }

  @Test
  public void sameVersionAsksNothing() throws Exception {
    // Setting the installed versionCode to 2 makes the app's version equal the server's.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
    assertNull(launchAndWaitForDialog(1_500));
    // The update preference is still set above 0, so the check is recorded even when no dialog
    // appears.
    assertTrue(app.getSharedPreferences("preference", Context.MODE_PRIVATE).getLong("update", 0) > 0);
  }
}
