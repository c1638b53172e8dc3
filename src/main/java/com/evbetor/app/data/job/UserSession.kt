package com.evbetor.app.data.job

/**
 * Refreshes the signed-in user's information from the server.
 */
object UserSession {

    fun refresh() = UserInfoSyncJob.schedule(true)
}
