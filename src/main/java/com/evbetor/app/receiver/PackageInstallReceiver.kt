/*
 * Handles a download-finished broadcast by finding the downloaded file through DownloadManager and
 * hashing it with SHA-1. It compares that digest with the "apk_hash" string stored in the
 * "preference" SharedPreferences. Only when they match does it build an installable URI and pass
 * it to ActivityUtils.installApk. A blank local path shows a failure toast instead, and a hash
 * mismatch does nothing.
 */
package com.evbetor.app.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.evbetor.app.util.ActivityUtils
import com.evbetor.app.util.HashVerifier
import com.evbetor.app.util.MessageDigestUtils
import com.evbetor.app.util.ToastUtil
import com.orhanobut.logger.Logger
import java.io.File
import java.io.FileNotFoundException

class PackageInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val downloadManagerId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        // -1 is the fallback when the intent carries no download id, so such broadcasts are
        // ignored.
        if (downloadManagerId != -1L) {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            var uri = downloadManager.getUriForDownloadedFile(downloadManagerId)
            var path: String? = ""
            val cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadManagerId))
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
            }
            cursor.close()
            // This covers both a query that returns no row and a null or blank COLUMN_LOCAL_URI.
            if (path.isNullOrBlank()) {
                ToastUtil.show(context, "星文阅读更新失败，请重试")
                return
            }

            val sharedPreferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE)
            val apkHash = sharedPreferences.getString("apk_hash", "")
            try {
                val fileStream = context.contentResolver.openInputStream(uri)

                var digest = MessageDigestUtils.hash(fileStream, MessageDigestUtils.ALGORITHM.SHA_1)
                Logger.d("hash:%s, apk hash:%s", digest, apkHash)
                if (HashVerifier.isEqual(digest, apkHash)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = Uri.parse(path)
                        uri = FileProvider.getUriForFile(context, "com.wendingbook.app.provider", File(uri.path))
                    } else {
                        uri = Uri.parse(path)
                    }
                    ActivityUtils.installApk(context, uri)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
