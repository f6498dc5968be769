/*
 * Signing in: password login, the sign-in methods shown, biometric login, register with
 * its email code, forgot password, SMS, QQ, email binding and QR web login, through the screens and
 * the stub server (whose mail, SMS and QQ stand-ins keep the codes they "sent").
 */
package com.galsavan.forum.ui.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.stub.account
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.auth.EmailBindActivity
import com.galsavan.forum.ui.auth.ForgotPasswordActivity
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.auth.PhoneAuthActivity
import com.galsavan.forum.ui.auth.QQAuthActivity
import com.galsavan.forum.ui.auth.QQBindActivity
import com.galsavan.forum.ui.auth.RegisterActivity
import com.galsavan.forum.ui.auth.RegisterVerifyActivity
import com.galsavan.forum.util.BiometricLogin
import com.google.android.material.button.MaterialButton
import com.tencent.tauth.Tencent
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog

/**
 * Every test runs with FingerTouchPrompt as a shadow. The tests drive screens through launch, then
 * check TokenManager, the started activities and the stub state. Several of them move
 * state.clockOffset to age codes or to get past send limits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FingerTouchPrompt::class])
class SignInTest : AccountTestBase() {

    /**
     * Builds the activity through to resumed and then idles, so work it posted on the way has run.
     * By default it uses a plain intent for A.
     */
    private inline fun <reified A : Activity> launch(intent: Intent = Intent(app, A::class.java)): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get().also { idle() }

    /**
     * Fetches this device's remote config and saves it. Tests whose screens depend on the config,
     * such as the register button, call this first.
     */
    private fun loadConfig() = AppConfig.saveRemoteConfig(runBlocking { ForumRepository().configGet(AppConfig.deviceId) })

    /**
     * Makes the shadow BiometricManager report that authentication can run.
     */
    private fun fingerprintReady() = Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)

    private fun Activity.edits() = allOf(EditText::class.java)

    /**
     * Returns the first MaterialButton whose text equals the string res; it throws if none
     * matches.
     */
    private fun Activity.button(res: Int) = allOf(MaterialButton::class.java).first { it.text == getString(res) }

    /**
     * Pops the next started intent, so each call consumes one.
     */
    private fun Activity.startedClass() = nextStarted()?.component?.className

    /**
     * True only while a session exists and its user has this username.
     */
    private fun signedInAs(name: String) = TokenManager.isLoggedIn() && TokenManager.user?.username == name

    /**
     * Waits at least ms of real time through waitUntil, so late responses can arrive before the
     * test asserts that something stayed hidden.
     */
    private fun pause(ms: Long) { val end = System.currentTimeMillis() + ms; TestForum.waitUntil { System.currentTimeMillis() > end } }

    @Test
    fun passwordLoginRefusesEmptyFieldsShowsServerErrorsAndSignsIn() {
        fingerprintReady()
        val a = launch<LoginActivity>()
        a.type(R.id.et_username, "xiaoming")
        // With the password left empty, the screen must refuse before any request is made, so no
        // session appears on the stub.
        a.clickOn(R.id.btn_login)
        assertTrue(a.showsRes(R.string.need_username_password))
        assertTrue(state.sessions.isEmpty())

        a.type(R.id.et_password, "wrong-pass")
        a.clickOn(R.id.btn_login)
        // The stub's wrong-password message must reach the screen.
        TestForum.waitUntil { a.shows("用户名或密码错误") }

        a.type(R.id.et_password, "xm123456")
        a.clickOn(R.id.btn_login)
        TestForum.waitUntil { a.isFinishing }
        assertTrue(signedInAs("xiaoming"))
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Once sign-in succeeds with a fingerprint available, the screen offers biometric login.
        assertTrue(a.showsRes(R.string.biometric_offer_hint))
    }

    @Test
    fun signInMethodsFollowTheServerAndTheConfig() {
        // With QQ on at the stub, the other-methods box appears once the server answers. The
        // register button stays gone because no config has been loaded yet.
        state.auth.qq = true
        val a = launch<LoginActivity>()
        TestForum.waitUntil { a.findViewById<View>(R.id.auth_other_box)!!.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.btn_qq)!!.visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.btn_sms)!!.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_register)!!.visibility)

        // With the config loaded, register shows at once. With QQ and SMS both off, the
        // other-methods box must still be gone after half a second.
        loadConfig()
        state.auth.qq = false
        state.auth.sms = false
        val b = launch<LoginActivity>()
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.btn_register)!!.visibility)
        pause(500)
        assertEquals(View.GONE, b.findViewById<View>(R.id.auth_other_box)!!.visibility)
    }

    @Test
    fun biometricLoginUnlocksTheStoredSessionUntilTheServerDropsIt() {
        DeviceKeyStore.install()
        fingerprintReady()
        val login = TestForum.login()
        var enrolled = false
        // Enrolling stores a credential for this login. clear then drops the session, so the next
        // login screen offers the biometric entry with the account name.
        BiometricLogin.enroll(launch<LoginActivity>(), login) { ok, _ -> enrolled = ok }
        TestForum.waitUntil { enrolled }
        TokenManager.clear()

        val a = launch<LoginActivity>()
        assertEquals(a.getString(R.string.biometric_login_entry_with_account, "xiaoming"), a.findViewById<TextView>(R.id.btn_biometric)!!.text)
        a.clickOn(R.id.btn_biometric)
        TestForum.waitUntil { a.isFinishing }
        // Biometric login must restore the same token that enrolment stored.
        assertEquals(login.token, TokenManager.token)

        // Emptying the stub's sessions voids the stored token. The next biometric try must show
        // the expired hint, remove the credential, stay signed out and fall back to the setup
        // entry.
        state.sessions.clear()
        val b = launch<LoginActivity>()
        b.clickOn(R.id.btn_biometric)
        TestForum.waitUntil { b.showsRes(R.string.biometric_session_expired_hint) }
        assertFalse(BiometricLogin.hasCredential(app))
        assertFalse(TokenManager.isLoggedIn())
        assertEquals(b.getString(R.string.biometric_login_setup_entry), b.findViewById<TextView>(R.id.btn_biometric)!!.text)
    }

    private fun fillRegister(a: Activity, name: String, email: String) {
        a.type(R.id.et_username, name)
        a.type(R.id.et_password, "secret123")
        a.type(R.id.et_email, email)
        a.findViewById<CheckBox>(R.id.cb_agree)!!.isChecked = true
        // Submits only after the agreement box is ticked.
        a.clickOn(R.id.btn_register)
    }

    @Test
    fun registerWithAnEmailCodeSignsIn() {
        loadConfig()
        val a = launch<RegisterActivity>()
        fillRegister(a, "xinren", "xinren@mail.example")
        // Registering opens RegisterVerifyActivity for a result. Peeking waits without consuming,
        // so the next line can still take the intent.
        TestForum.waitUntil { shadowOf(a).peekNextStartedActivityForResult() != null }
        val verify = shadowOf(a).nextStartedActivityForResult
        assertEquals(RegisterVerifyActivity::class.java.name, verify.intent.component?.className)
        val v = launch<RegisterVerifyActivity>(verify.intent)

        v.clickOn(R.id.btn_resend)
        // A resend right after the first mail is refused as too frequent. Moving the stub clock 61
        // s ahead lets a second mail go out.
        TestForum.waitUntil { v.shows("发送太频繁") }
        state.clockOffset += 61
        v.clickOn(R.id.btn_resend)
        TestForum.waitUntil { state.account.mails.size == 2 }
        val code = state.account.lastMailCode("xinren@mail.example")!!
        // This code is sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        v.type(R.id.et_code, if (code == "000000") "111111" else "000000")
        v.clickOn(R.id.btn_submit)
        TestForum.waitUntil { v.shows("验证码错误") }
        v.type(R.id.et_code, code)
        v.clickOn(R.id.btn_submit)
        TestForum.waitUntil { signedInAs("xinren") }
        assertEquals(MainActivity::class.java.name, v.startedClass())

        // Handing RESULT_OK back to the register screen makes it open MainActivity as well.
        shadowOf(a).receiveResult(verify.intent, Activity.RESULT_OK, null)
        assertEquals(MainActivity::class.java.name, a.startedClass())
    }

    @Test
    fun registerWaitsForAnAdminOrSignsInAtOnceAsTheServerSays() {
        loadConfig()
        // With "admin", registering ends the screen with the wait-for-admin hint and no session.
        // With "none" below, the new user is signed in at once.
        state.account.registerVerify = "admin"
        val a = launch<RegisterActivity>()
        fillRegister(a, "daishen", "daishen@mail.example")
        TestForum.waitUntil { a.isFinishing }
        assertTrue(a.showsRes(R.string.register_verify_admin))
        assertFalse(TokenManager.isLoggedIn())

        state.account.registerVerify = "none"
        val b = launch<RegisterActivity>()
        fillRegister(b, "zhijie", "zhijie@mail.example")
        TestForum.waitUntil { signedInAs("zhijie") }
        assertEquals(MainActivity::class.java.name, b.startedClass())
    }

    @Test
    fun anExpiredEmailCodeIsRefused() {
        val repo = ForumRepository()
        runBlocking { repo.userRegister("guoqi", "secret123", "guoqi@mail.example") }
        val code = state.account.lastMailCode("guoqi@mail.example")!!
        // Moving the stub clock an hour ahead makes the mailed code stale, so verifying must fail
        // with a message containing 过期.
        state.clockOffset += 3600
        val r = runBlocking { repo.safe { userRegisterVerify("guoqi", "guoqi@mail.example", code) } }
        assertTrue(r is ApiResult.Error && r.message.contains("过期"))
    }

    @Test
    fun forgotPasswordResetsWithTheMailedCode() {
        val a = launch<ForgotPasswordActivity>()
        a.type(R.id.et_username, "xiaoming")
        a.type(R.id.et_email, "xiaoming@forum.example")
        a.type(R.id.et_code, "123456")
        a.type(R.id.et_new_password, "newpass88")
        a.clickOn(R.id.btn_reset)
        // Resetting before any code was sent is refused with findpwd_need_code.
        assertTrue(a.showsRes(R.string.findpwd_need_code))
        a.clickOn(R.id.btn_send)
        TestForum.waitUntil { a.findViewById<TextView>(R.id.tv_status)!!.text == a.getString(R.string.findpwd_sent) }
        a.type(R.id.et_code, state.account.lastMailCode("xiaoming@forum.example")!!)
        a.clickOn(R.id.btn_reset)
        TestForum.waitUntil { a.isFinishing }
        // The new password must now sign in, and the old one must fail.
        TestForum.login("xiaoming", "newpass88")
        assertTrue(runBlocking { ForumRepository().safe { userLogin("xiaoming", "xm123456", "d", "t") } } is ApiResult.Error)
    }

    @Test
    fun smsLoginCountsDownAndSignsIn() {
        // Binds the phone to uid 2, the account expected as xiaoming below.
        state.account.phones["13800000002"] = 2
        val a = launch<PhoneAuthActivity>(Intent(app, PhoneAuthActivity::class.java).putExtra("mode", "login"))
        // Takes the first two EditTexts in layout order: phone, then code.
        val (phone, code) = a.edits()
        phone.setText("13800000002")
        val send = a.button(R.string.sms_send_code)
        click(send)
        // After sending, the button reads 60 and is disabled. One second of looper time brings it
        // to 59, and after 60 more it is enabled again.
        TestForum.waitUntil { send.text == a.getString(R.string.sms_resend_wait, 60) }
        assertFalse(send.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(a.getString(R.string.sms_resend_wait, 59), send.text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(send.isEnabled)

        // First enters a code sure to be wrong, then the one the stub sent.
        code.setText("000000".takeIf { it != state.account.lastSmsCode("13800000002") } ?: "111111")
        click(a.button(R.string.phone_login_submit))
        TestForum.waitUntil { a.shows("验证码错误") }
        code.setText(state.account.lastSmsCode("13800000002"))
        click(a.button(R.string.phone_login_submit))
        TestForum.waitUntil { signedInAs("xiaoming") }
        assertEquals(MainActivity::class.java.name, a.startedClass())
    }

    @Test
    fun smsRegisterCreatesTheAccount() {
        state.account.registerVerify = "none"
        val a = launch<PhoneAuthActivity>(Intent(app, PhoneAuthActivity::class.java).putExtra("mode", "register"))
        // The fields in layout order are phone, code, username, password and email.
        val fields = a.edits()
        fields[0].setText("13900000009")
        val send = a.button(R.string.sms_send_code)
        click(send)
        TestForum.waitUntil { !send.isEnabled }
        fields[1].setText(state.account.lastSmsCode("13900000009"))
        fields[2].setText("shouji")
        fields[3].setText("secret123")
        fields[4].setText("shouji@mail.example")
        a.allOf(CheckBox::class.java).single().isChecked = true
        click(a.button(R.string.phone_register_submit))
        TestForum.waitUntil { signedInAs("shouji") }
        // The phone must end up bound to the new account's uid.
        assertEquals(TokenManager.user!!.uid, state.account.phones["13900000009"])
    }

    /** What the stub's QQ sign-in page does when the user types [nick] and confirms: the redirect. */
    private fun qqWebSignIn(authorizeUrl: String, nick: String): String {
        // Calls the stub's confirm endpoint directly, with redirects turned off so the 302 and its
        // Location can be read.
        val url = authorizeUrl.replace("/qq/authorize?", "/qq/authorize/confirm?") + "&qq=" + URLEncoder.encode(nick, "UTF-8")
        val c = URL(url).openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        assertEquals(302, c.responseCode)
        return c.getHeaderField("Location")
    }

    @Test
    fun qqWebSignInOfANewUserRegistersThroughQQBind() {
        state.auth.qq = true
        state.account.registerVerify = "none"
        val a = launch<QQAuthActivity>()
        val web = a.findViewById<WebView>(R.id.web_view)!!
        TestForum.waitUntil { shadowOf(web).lastLoadedUrl != null }
        val redirect = qqWebSignIn(shadowOf(web).lastLoadedUrl, "小企鹅")
        // The WebView client must take over that redirect (true), which then leads the app on to
        // QQBindActivity for an unknown QQ user.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect))
        TestForum.waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val bind = a.nextStarted()!!
        assertEquals(QQBindActivity::class.java.name, bind.component?.className)

        val b = launch<QQBindActivity>(bind)
        // The username field comes prefilled with the QQ nickname.
        val (name, _, email) = b.edits()
        assertEquals("小企鹅", name.text.toString())
        email.setText("qie@mail.example")
        b.allOf(CheckBox::class.java).single().isChecked = true
        click(b.button(R.string.qq_register_submit))
        TestForum.waitUntil { signedInAs("小企鹅") }
        // The stub's openid for that nickname must be bound to the new user's uid.
        assertEquals(TokenManager.user!!.uid, state.account.qqBound[state.account.qqOpenid("小企鹅")])
    }

    @Test
    fun qqAppSignInReachesTheBoundAccountOrBindsOne() {
        // qqAppAuthorize yields an openid and its token. Binding that openid to uid 3 (lihua)
        // should let the QQ-app path sign straight in.
        val (known, knownToken) = state.account.qqAppAuthorize("老朋友")
        state.account.qqBound[known] = 3
        try {
            // The finally block resets Tencent.qqApp to null, so later tests start without it.
            Tencent.qqApp = Tencent.QQApp(known, knownToken, 7_776_000)
            val a = launch<QQAuthActivity>()
            TestForum.waitUntil { signedInAs("lihua") }
            assertEquals(MainActivity::class.java.name, a.startedClass())

            TokenManager.clear()
            // This openid is bound to no one, so the screen goes to QQBindActivity. Switching to
            // bind and signing in as xiaoming binds it to uid 2.
            val (fresh, freshToken) = state.account.qqAppAuthorize("新朋友")
            Tencent.qqApp = Tencent.QQApp(fresh, freshToken, 7_776_000)
            val b = launch<QQAuthActivity>()
            TestForum.waitUntil { shadowOf(b).peekNextStartedActivity() != null }
            val bind = launch<QQBindActivity>(b.nextStarted()!!)
            click(bind.allOf(TextView::class.java).first { it.text == bind.getString(R.string.qq_switch_bind) })
            val (name, password) = bind.edits()
            name.setText("xiaoming")
            password.setText("xm123456")
            click(bind.button(R.string.qq_bind_submit))
            TestForum.waitUntil { signedInAs("xiaoming") }
            assertEquals(2, state.account.qqBound[fresh])
        } finally {
            Tencent.qqApp = null
        }
    }

    @Test
    fun anUnverifiedAccountIsOfferedEmailBindingAndSignsInAfterIt() {
        loadConfig()
        runBlocking { ForumRepository().userRegister("weiyan", "secret123", "weiyan@mail.example") }
        // Moves the stub clock two minutes ahead, past the wait between mails that the register
        // test runs into, so the mail sent for email binding is not refused.
        state.clockOffset += 120
        val a = launch<LoginActivity>()
        a.type(R.id.et_username, "weiyan")
        a.type(R.id.et_password, "secret123")
        a.clickOn(R.id.btn_login)
        // Signing in to an unverified account shows a snackbar whose action opens
        // EmailBindActivity.
        TestForum.waitUntil { a.showsRes(R.string.email_verify_go) }
        click(a.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!)
        assertEquals(EmailBindActivity::class.java.name, a.startedClass())

        val e = launch<EmailBindActivity>()
        e.type(R.id.et_email, "weiyan@mail.example")
        e.clickOn(R.id.btn_submit)
        TestForum.waitUntil { shadowOf(e).peekNextStartedActivity() != null }
        val v = launch<RegisterVerifyActivity>(e.nextStarted()!!)
        v.type(R.id.et_code, state.account.lastMailCode("weiyan@mail.example")!!)
        v.clickOn(R.id.btn_submit)
        TestForum.waitUntil { signedInAs("weiyan") }
        // After verification, the same password must sign in through TestForum.login.
        TestForum.login("weiyan", "secret123")
    }

    @Test
    fun qrWebLoginIsConfirmedFromTheHomeScanButton() {
        val me = TestForum.login().user
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Creates a new QR key in the stub; the scan result below carries it inside the URL.
        val key = state.account.newQrKey(state.now())
        val main = launch<MainActivity>()
        main.clickOn(R.id.btn_scan)
        val scan = shadowOf(main).nextStartedActivityForResult
        // Hands the scanner's result back as if a code had been read. The app then marks the key
        // scanned and shows the account in a dialog.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "https://bbs.forum.example/plugin.php?id=duceapp_mpscan&ac=authorize&key=$key"))
        TestForum.waitUntil { state.account.qrKeys[key]!!.status == "scanned" && ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_scan_account) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(me.username, dialog.findViewById<TextView>(R.id.tv_scan_account)!!.text)
        click(dialog.findViewById<View>(R.id.btn_scan_ok)!!)
        TestForum.waitUntil { state.account.qrKeys[key]!!.let { it.status == "confirmed" && it.uid == me.uid } }
        // Once confirmed, the key must refuse a second qrloginConfirm.
        assertTrue(runBlocking { ForumRepository().safe { qrloginConfirm(key) } } is ApiResult.Error)
    }
}
