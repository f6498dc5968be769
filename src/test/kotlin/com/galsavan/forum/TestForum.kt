/*
 * Test helper: a fresh stub forum server in-process on a free port of this machine, the app's API
 * provider pointed at it, and the app's process-wide stores (TokenManager, AppConfig) started anew
 * on this test's application, as a new launch of the app would find them.
 */
package com.galsavan.forum

import android.os.Looper
import androidx.core.content.FileProvider
import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.LoginData
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.stub.ForumServer
import com.galsavan.forum.util.FrameRegistry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object TestForum {
    fun start(): ForumServer = ForumServer().start().also {
        ApiClient.baseUrl = it.baseUrl
        relaunchStores()
        // FileProvider keeps each authority's roots for the process; every test has a new data dir
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Material's SnackbarManager holds the shown snackbar until its timeout, which a new test's
        // looper never runs: without a fresh one, no later snackbar would show
        forget(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null)
    }

    /** Drops what the stores hold in memory and reads it again from the app's preferences. */
    fun relaunchStores() {
        forget(AppConfig::class.java, "prefs", null)
        forget(TokenManager::class.java, "initialized", false)
        // FrameRegistry's session cache and pending batch belong to the process, like the stores
        (field(FrameRegistry, "wearing") as MutableMap<*, *>).clear()
        (field(FrameRegistry, "queued") as MutableCollection<*>).clear()
        (field(FrameRegistry, "inFlight") as MutableCollection<*>).clear()
        val app = RuntimeEnvironment.getApplication()
        TokenManager.init(app)
        AppConfig.init(app)
    }

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private fun forget(owner: Class<*>, field: String, value: Any?) =
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, value)

    /** Signs in through the app's repository and keeps the session as the login screen does. */
    fun login(username: String = "xiaoming", password: String = "xm123456"): LoginData {
        val r = runBlocking { ForumRepository().safe { userLogin(username, password, AppConfig.deviceId, "test") } }
        val data = (r as? ApiResult.Success)?.data ?: error("login failed: $r")
        TokenManager.saveLogin(data)
        return data
    }

    /**
     * Runs the main looper until [done] holds: the app's calls run on IO threads and post their
     * results back to the main thread, which Robolectric only runs when asked.
     */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}
