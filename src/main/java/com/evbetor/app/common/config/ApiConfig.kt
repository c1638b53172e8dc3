package com.evbetor.app.common.config

/**
 * The server's address for the app's own web pages: AppConfig.baseUrl without its trailing slash.
 */
object ApiConfig {
    val host: String
        get() = AppConfig.baseUrl.removeSuffix("/")
}
