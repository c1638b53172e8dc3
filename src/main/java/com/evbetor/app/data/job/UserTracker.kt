package com.evbetor.app.data.job

import com.evernote.android.job.JobRequest

/**
 * After a sign-in or a change to the shelf, the user's data is synced with the server.
 */
object UserTracker {

    @JvmStatic
    fun update() {
        JobRequest.Builder(LoginStateJob.TAG)
                .startNow()
                .setUpdateCurrent(true)
                .build()
                .schedule()
    }
}
