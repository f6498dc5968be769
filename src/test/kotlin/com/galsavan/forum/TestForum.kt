/*
 * Test helper: a fresh stub forum server in-process on a free port of this machine, the app's API
 * provider pointed at it, and the app's process-wide stores (TokenManager, AppConfig) started anew
 * on this test's application, as a new launch of the app would find them.
 */
package com.galsavan.forum

import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.stub.ForumServer
import org.robolectric.RuntimeEnvironment

object TestForum {
    fun start(): ForumServer = ForumServer().start().also {
        ApiClient.baseUrl = it.baseUrl
        relaunchStores()
    }

    /** Drops what the stores hold in memory and reads it again from the app's preferences. */
    fun relaunchStores() {
        forget(AppConfig::class.java, "prefs", null)
        forget(TokenManager::class.java, "initialized", false)
        val app = RuntimeEnvironment.getApplication()
        TokenManager.init(app)
        AppConfig.init(app)
    }

    private fun forget(owner: Class<*>, field: String, value: Any?) =
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
}
