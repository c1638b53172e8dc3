/*
 * Runs as a background job that blocks on the repository's cache-state check and returns success
 * when it yields true, otherwise asks to be rescheduled.
 */
package com.evbetor.app.data.job

import com.evernote.android.job.Job
import com.evbetor.app.data.RepositoryProvider

/**
 * 检查结果为 true 时 job 成功,否则重新调度
 */
class CacheStateJob : Job() {

    override fun onRunJob(params: Params): Result {
        val isCache: Boolean = RepositoryProvider.get(context).checkCacheState().blockingGet()
        return if (isCache) Result.SUCCESS else Result.RESCHEDULE
    }

    companion object {
        const val TAG = "cache_state"
    }

}
