/*
 * Tests what happens when an APK download completes: the app stores the expected hash in the
 * apk_hash preference, AppUtils enqueues the download, and the completion broadcast is expected to
 * start the install only when the SHA-1 of the downloaded content matches that hash.
 * completeDownload plays every step of DownloadManager by hand through Robolectric shadows and
 * returns the started intent or null.
 */
package com.evbetor.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.evbetor.app.util.AppUtils;
import com.evbetor.app.util.MessageDigestUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageInstallReceiverTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * These bytes are both written to the download's file and served from its content URI, so both
   * paths hash the same data.
   */
  private final byte[] apk = "apk bytes".getBytes();

  /** Downloads an APK through AppUtils, completes it and broadcasts the completion with apk_hash set. */
  private Intent completeDownload(String apkHash) throws Exception {
    // commit writes at once, so the preference is in place before the receiver reads it.
    app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("apk_hash", apkHash).commit();
    AppUtils.downloadApk(app, "http://localhost/app.apk", "app.apk");
    DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    // Each test starts with an empty download list, so the first row is the download just
    // enqueued.
    Cursor cursor = dm.query(new DownloadManager.Query());
    cursor.moveToFirst();
    long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
    File file = new File(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
    // The shadow DownloadManager writes nothing, so the file at the local URI is created here.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(apk);
    }
    // The request is marked successful on its shadow, as a finished download would be.
    shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    // Reading the downloaded file's URI through the content resolver now yields the APK bytes.
    shadowOf(app.getContentResolver()).registerInputStream(dm.getUriForDownloadedFile(id), new ByteArrayInputStream(apk));
    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    // Idling the main looper delivers the broadcast to the receiver before the started intent is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void matchingHashStartsInstall() throws Exception {
    // The expected hash is computed from the same bytes with SHA-1, so it matches.
    Intent install = completeDownload(MessageDigestUtils.hash(new ByteArrayInputStream(apk), MessageDigestUtils.ALGORITHM.SHA_1));
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals("content://com.wendingbook.app.provider/download/app.apk", install.getData().toString());
    // The manifest must request REQUEST_INSTALL_PACKAGES for the started install to be allowed.
    assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
        .requestedPermissions).contains("android.permission.REQUEST_INSTALL_PACKAGES"));
  }

  @Test
  public void otherHashStartsNothing() throws Exception {
    // A 40-hex-digit value has a SHA-1's length but not the APK's digest, so no activity starts.
    assertNull(completeDownload("0123456789abcdef0123456789abcdef01234567"));
  }
}
