/*
 * A background job that passes a newly constructed User to the user repository's syncUser and
 * always reports success; schedule() queues a run under the "user_info_sync" tag.
 */
package com.evbetor.app.data.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.User

/**
 * 该 job 主要用于同步用户信息
 */
class UserInfoSyncJob : Job() {

    override fun onRunJob(params: Params): Result {
        RepositoryProvider.get(context).userRepository().syncUser(User())
        return Result.SUCCESS
    }

    companion object {
        /** immediately 是否立即的意思 */
        fun schedule(immediately: Boolean) {
            // The exact delay is in milliseconds: 1 ms when immediate, otherwise 5000 ms.
            // setUpdateCurrent makes a pending request with the same tag be replaced rather than a
            // second one added.
            val delay: Long = if (immediately) 1 else 5000
            JobRequest.Builder("user_info_sync")
                    .setExact(delay)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule()
        }
    }
}
