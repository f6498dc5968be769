/*
 * Shows a phone-number and SMS-code form that either logs in or registers, depending on the mode
 * extra that open puts on the intent. onCreate builds the whole view tree in code, then connects
 * the send button to sendCode and the submit button to submit. sendCode stores the sid returned by
 * the server and starts a one-second countdown on the main-thread handler, which keeps the send
 * button disabled while it runs. submit refuses to go on while sid is empty, so a code must be
 * requested before submitting. A successful submit reaches handleAuth, which either opens the
 * verification screen or completes sign-in through AuthFinish.
 */
package com.galsavan.forum.ui.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.RegisterData
import com.galsavan.forum.data.SmsSendData
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

class PhoneAuthActivity : BaseActivity() {

    private val repository = ForumRepository()
    /**
     * Bound to the main looper so the ticker's button updates run on the UI thread; its pending
     * posts are removed in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var etPhone: EditText
    private lateinit var etCode: EditText
    private lateinit var btnSend: MaterialButton
    /**
     * etUsername, etPassword, etEmail and cbAgree are assigned only in register mode, so every
     * read of them is guarded by isRegister; reading one in login mode would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var etEmail: EditText
    private lateinit var cbAgree: CheckBox
    private lateinit var btnSubmit: MaterialButton

    /**
     * Empty until a smsSend succeeds, then passed unchanged to smsRegister or smsLogin; submit
     * uses its emptiness to block submitting before a code was requested.
     */
    private var sid = ""
    private var remain = 0
    /**
     * Read from the intent on every access; any extra other than "register", including a missing
     * one, means login mode.
     */
    private val isRegister: Boolean
        get() = intent.getStringExtra(EXTRA_MODE) == MODE_REGISTER

    /**
     * Each run either shows the wait label with remain and reposts itself one second later, or,
     * once remain is zero, re-enables the button with the resend label and stops. Starting from
     * 60, the labels show 60 down to 1, and the button is enabled again about 60 seconds after
     * sending.
     */
    private val ticker = object : Runnable {
        override fun run() {
            if (remain <= 0) {
                btnSend.isEnabled = true
                btnSend.text = getString(R.string.sms_resend)
                return
            }
            btnSend.isEnabled = false
            btnSend.text = getString(R.string.sms_resend_wait, remain)
            remain--
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeManager.applyStatusBar(window, this)
        // buildView must run before the listeners are set, because it assigns the lateinit btnSend
        // and btnSubmit.
        setContentView(buildView())
        btnSend.setOnClickListener { sendCode() }
        btnSubmit.setOnClickListener { submit() }
    }

    /**
     * Multiplies by screen density and truncates toward zero; at density 2.75, dp(12) = 33.0 → 33
     * px, and at 1.5, dp(1) = 1.5 → 1 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private fun buildView(): View {
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(context, R.color.background))
        }
        root.addView(MaterialToolbar(this).apply {
            title = getString(if (isRegister) R.string.phone_register_title else R.string.phone_login_title)
            setTitleTextColor(Color.WHITE)
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
            navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_back)
            elevation = dp(2).toFloat()
            setNavigationOnClickListener { finish() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)))

        // isFillViewport lets the inner box stretch to the viewport height when the content is
        // shorter than the screen.
        val scroll = ScrollView(this).apply {
            clipChildren = false
            overScrollMode = View.OVER_SCROLL_NEVER
            isFillViewport = true
        }
        val box = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            val pad = dp(24)
            setPadding(pad, pad, pad, pad)
        }
        // input appends the field to box as a side effect, so the order of these calls sets the
        // on-screen order; the phone field has no top margin because it comes first.
        etPhone = input(box, R.string.sms_phone_hint, InputType.TYPE_CLASS_PHONE, 0).apply { isSingleLine = true }

        box.addView(LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            clipChildren = false
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(12)
            }
            etCode = EditText(context).apply {
                hint = getString(R.string.sms_code_hint)
                background = ContextCompat.getDrawable(context, R.drawable.bg_input)
                inputType = InputType.TYPE_CLASS_NUMBER
                isSingleLine = true
                setPadding(dp(12), dp(12), dp(12), dp(12))
            }
            // Width 0 with weight 1 gives the code field all the row width left over after the
            // send button.
            addView(etCode, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            btnSend = MaterialButton(context).apply {
                text = getString(R.string.sms_send_code)
                textSize = 13f
                isAllCaps = false
                setTextColor(Color.WHITE)
                backgroundTintList = ContextCompat.getColorStateList(context, R.color.sms_green)
                cornerRadius = dp(10)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(dp(10), 0, 0, 0)
                }
            }
            addView(btnSend)
        })

        // Only register mode adds these fields, so in login mode the form holds just the phone
        // field, the code row and the submit button.
        if (isRegister) {
            etUsername = input(box, R.string.username_hint, InputType.TYPE_CLASS_TEXT, dp(12)).apply { isSingleLine = true }
            etPassword = input(box, R.string.password_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, dp(12)).apply { isSingleLine = true }
            etEmail = input(box, R.string.auth_email_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, dp(12)).apply { isSingleLine = true }
            cbAgree = CheckBox(this).apply {
                text = getString(R.string.register_agree_terms)
                setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
                textSize = 12f
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = dp(12)
                }
            }
            box.addView(cbAgree)
        }

        btnSubmit = MaterialButton(this).apply {
            text = getString(if (isRegister) R.string.phone_register_submit else R.string.phone_login_submit)
            isAllCaps = false
            setTextColor(Color.WHITE)
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.primary)
            cornerRadius = dp(10)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(22)
            }
        }
        box.addView(btnSubmit)
        scroll.addView(box, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 makes the scroll view fill the space below the toolbar.
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    /**
     * topMargin is in pixels, so callers pass dp(12) or 0 rather than a dp count.
     */
    private fun input(box: LinearLayout, hintRes: Int, type: Int, topMargin: Int): EditText {
        val et = EditText(this).apply {
            hint = getString(hintRes)
            background = ContextCompat.getDrawable(context, R.drawable.bg_input)
            inputType = type
            setPadding(dp(12), dp(12), dp(12), dp(12))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.topMargin = topMargin
            }
        }
        box.addView(et)
        return et
    }

    /**
     * Null text becomes an empty string, which then fails the length check in sendCode and submit.
     */
    private fun phone() = etPhone.text?.toString()?.trim().orEmpty()

    private fun sendCode() {
        val phone = phone()
        // Only the length and the first character are checked: an 11-character string starting
        // with "1" passes, while a 10-character number or one starting with "0" is rejected with a
        // toast before any network call.
        if (phone.length != 11 || !phone.startsWith("1")) {
            toast(this, R.string.sms_phone_invalid)
            return
        }
        launch {
            showLoading()
            val r: ApiResult<SmsSendData> = repository.safe {
                repository.smsSend(phone, if (isRegister) "register" else "login")
            }
            when (r) {
                is ApiResult.Success -> {
                    hideLoading()
                    // A missing sid becomes empty, which keeps submit blocked as if no code had
                    // been sent. The countdown starts only on success, so after a failed request
                    // the send button stays enabled for a retry.
                    sid = r.data.sid.orEmpty()
                    toast(this@PhoneAuthActivity, R.string.sms_sent)
                    startCountdown(60)
                }
                is ApiResult.Error -> { hideLoading(); showError(r.code, r.message) }
            }
        }
    }

    private fun submit() {
        val phone = phone()
        val code = etCode.text?.toString()?.trim().orEmpty()
        // The checks run in a fixed order (phone, sid, code, terms, fields, email), and only the
        // first failing check shows its toast.
        if (phone.length != 11 || !phone.startsWith("1")) {
            toast(this, R.string.sms_phone_invalid)
            return
        }
        if (sid.isEmpty()) {
            toast(this, R.string.sms_need_send)
            return
        }
        if (code.isEmpty()) {
            toast(this, R.string.sms_need_code)
            return
        }
        if (isRegister && !cbAgree.isChecked) {
            toast(this, R.string.need_agree_terms)
            return
        }
        val username = if (isRegister) etUsername.text?.toString()?.trim().orEmpty() else ""
        // Unlike the other fields, the password is not trimmed, so spaces count toward the
        // minimum; "  abcd" is 6 characters and passes.
        val password = if (isRegister) etPassword.text?.toString().orEmpty() else ""
        val email = if (isRegister) etEmail.text?.toString()?.trim().orEmpty() else ""
        // Register mode needs a non-empty username and a password of at least 6 characters.
        if (isRegister && (username.isEmpty() || password.length < 6)) {
            toast(this, R.string.phone_register_fields)
            return
        }
        if (isRegister && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            toast(this, R.string.auth_email_invalid)
            return
        }

        launch {
            showLoading()
            val r: ApiResult<RegisterData> = repository.safe {
                if (isRegister) repository.smsRegister(sid, phone, code, username, password, email)
                else repository.smsLogin(sid, phone, code)
            }
            // Called before the branch, so the loading state is cleared for success and error
            // alike.
            hideLoading()
            when (r) {
                is ApiResult.Success -> handleAuth(r.data, username)
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    /**
     * needVerify is checked first; otherwise toLoginData must produce a value, and a null result
     * shows a toast and leaves the user on this screen to try again.
     */
    private fun handleAuth(d: RegisterData, fallbackName: String) {
        if (d.needVerify) {
            // The server's username is preferred, falling back to the name typed here; in login
            // mode that fallback is the empty string passed by submit.
            val name = d.username.ifEmpty { fallbackName }
            startActivity(RegisterVerifyActivity.intent(this, name, d.email))
            finish()
            return
        }
        val login = d.toLoginData()
        if (login == null) {
            toast(this, R.string.register_login_missing)
            return
        }
        AuthFinish.complete(this, login)
    }

    /**
     * Removing any pending ticker first ensures only one chain of one-second posts exists at a
     * time. Calling run directly then shows the first wait label immediately instead of after a
     * delay.
     */
    private fun startCountdown(sec: Int) {
        handler.removeCallbacks(ticker)
        remain = sec
        ticker.run()
    }

    override fun onDestroy() {
        // Stops the countdown so no post touches the views of a destroyed activity.
        handler.removeCallbacks(ticker)
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_MODE = "mode"
        private const val MODE_REGISTER = "register"
        private const val MODE_LOGIN = "login"
        /**
         * Puts "register" or "login" under the mode key, which isRegister reads back to pick the
         * form layout and the server calls.
         */
        fun open(activity: Activity, register: Boolean) {
            activity.startActivity(Intent(activity, PhoneAuthActivity::class.java).putExtra(EXTRA_MODE,
                if (register) MODE_REGISTER else MODE_LOGIN))
        }
    }
}
