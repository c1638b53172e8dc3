/*
 * Runs a one-off background job that uploads one book's stored reading history, with the book id
 * carried in the job extras. schedule builds a request that starts now. onRunJob blocks until the
 * upload finishes and asks for a reschedule on any exception.
 */
package com.evbetor.app.data.job

import com.evbetor.app.data.RepositoryProvider
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat

/**
 * Uploads a book's reading progress in the background, retried until it goes through.
 */
class ScheduledJob : Job() {

    override fun onRunJob(params: Params): Result {
        // A missing extra gives book id 0.
        val bookId = params.extras.getInt("book_id", 0)
        return try {
            RepositoryProvider.get(context).uploadReadHistory(bookId).blockingAwait()
            Result.SUCCESS
        } catch (e: Exception) {
            Result.RESCHEDULE
        }
    }

    companion object {
        const val TAG = "scheduled_job"

        @JvmStatic
        fun schedule(bookId: Int) {
            val extras = PersistableBundleCompat()
            extras.putInt("book_id", bookId)
            JobRequest.Builder(TAG)
                    .startNow()
                    .setExtras(extras)
                    .build()
                    .schedule()
        }
    }
}
