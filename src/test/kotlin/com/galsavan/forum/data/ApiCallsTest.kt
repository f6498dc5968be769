/*
 * The data layer against the stub forum server: the envelope unwrapped into ApiResult with the
 * server's code and text, sign-in, a token the server no longer knows clearing the session, the
 * clock correction and retry on 1003, network failure, and config.get kept across a restart.
 */
package com.galsavan.forum.data

import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.ForumServer
import com.galsavan.forum.util.ErrorMessages
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the application and main looper that TestForum and the stores use.
 */
@RunWith(RobolectricTestRunner::class)
class ApiCallsTest {
    private lateinit var server: ForumServer
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each test gets a fresh stub server and freshly started stores, so sessions and config do not
     * carry over between tests.
     */
    @Before fun setUp() { server = TestForum.start() }
    @After fun tearDown() = server.stop()

    private fun login(password: String) = runBlocking {
        ForumRepository().safe { userLogin("xiaoming", password, AppConfig.deviceId, "test") }
    }

    @Test
    fun loginWithTheRightPasswordAndAWrongOne() {
        // A wrong password comes back as an Error carrying the server's BAD_CREDENTIAL code, not
        // as an exception.
        val wrong = login("nope") as ApiResult.Error
        assertEquals(ErrorCodes.BAD_CREDENTIAL, wrong.code)
        assertTrue(wrong.message.isNotBlank())
        // the server's own text is what the user reads
        assertEquals(wrong.message, ErrorMessages.text(app, wrong.code, wrong.message))

        val ok = login("xm123456") as ApiResult.Success
        assertEquals("xiaoming", ok.data.user.username)
        // Saving the login is what lets the following userInfo call send the token.
        TokenManager.saveLogin(ok.data)
        val me = runBlocking { ForumRepository().safe { userInfo() } } as ApiResult.Success
        assertEquals(ok.data.user.uid, me.data.uid)
    }

    @Test
    fun aTokenTheServerNoLongerKnowsClearsTheSession() {
        TokenManager.saveLogin((login("xm123456") as ApiResult.Success).data)
        // Emptying the server's sessions makes the token the app still holds unknown to the
        // server.
        server.state.sessions.clear()
        val r = runBlocking { ForumRepository().safe { userInfo() } } as ApiResult.Error
        assertEquals(ErrorCodes.TOKEN_INVALID, r.code)
        // A TOKEN_INVALID answer must also sign the app out locally.
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test
    fun aClockOffByAnHourIsCorrectedAndTheCallRetried() {
        // Puts the server clock one hour ahead; the call should still succeed after the clock
        // correction and retry.
        server.state.clockOffset = 3600
        val r = runBlocking { ForumRepository().safe { forumList() } }
        assertTrue(r is ApiResult.Success)
        // The corrected server time should be about 3600 s ahead of the device, within 10 s either
        // way.
        assertTrue(AppConfig.serverNow() - System.currentTimeMillis() / 1000 in 3590..3610)
    }

    @Test
    fun networkFailureAndUnknownCodesGetLocalText() {
        // With the server stopped, the call fails to connect and maps to the local network code.
        server.stop()
        val r = runBlocking { ForumRepository().safe { forumList() } } as ApiResult.Error
        assertEquals(ErrorCodes.LOCAL_NETWORK, r.code)
        assertEquals(app.getString(R.string.err_network), ErrorMessages.text(app, r.code, r.message))
        // An unknown code with an empty message falls back to the generic local text.
        assertEquals(app.getString(R.string.err_unknown), ErrorMessages.text(app, 777, ""))
    }

    @Test
    fun configGetIsKeptAcrossARestart() {
        // configGet is called without safe, so a failure here throws and fails the test.
        val config = runBlocking { ForumRepository().configGet(AppConfig.deviceId) }
        AppConfig.saveRemoteConfig(config)
        val deviceId = AppConfig.deviceId
        // The relaunch rereads the stores from preferences, so the saved config and the same
        // deviceId must come back.
        TestForum.relaunchStores()
        assertEquals(config.splashDuration.toLong(), AppConfig.splashDuration)
        assertEquals(config.theme.primary, AppConfig.themePrimary)
        assertEquals(config.features.register, AppConfig.featureRegister)
        assertTrue(AppConfig.themePrimary.isNotEmpty())
        assertEquals(deviceId, AppConfig.deviceId)
    }
}
