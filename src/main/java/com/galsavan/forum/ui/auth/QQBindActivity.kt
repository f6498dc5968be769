/*
 * Finishes a QQ sign-in by either registering a new forum account or binding the QQ identity to an
 * existing account, using a ticket passed in the launching intent. onCreate reads the ticket and
 * nickname, builds the whole layout in code, and wires the two buttons. applyMode switches texts
 * and field visibility according to bindExisting, which the switch link flips. submit checks the
 * fields the current mode needs, calls the repository inside launch with a loading indicator, and
 * handleAuth either routes to email verification or hands the login data to AuthFinish.
 */
package com.galsavan.forum.ui.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.RegisterData
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

class QQBindActivity : BaseActivity() {

    companion object {
        private const val EXTRA_TICKET = "ticket"
        private const val EXTRA_NICK = "nick"

        /**
         * Callers must pass a non-empty ticket, otherwise onCreate closes the screen at once; the
         * nickname only pre-fills the username field.
         */
        fun open(activity: Activity, ticket: String, nick: String) {
            val intent = Intent(activity, QQBindActivity::class.java)
                .putExtra(EXTRA_TICKET, ticket)
                .putExtra(EXTRA_NICK, nick)
            activity.startActivity(intent)
        }
    }

    private val repository = ForumRepository()
    private var ticket = ""
    private var nickname = ""
    /**
     * False is register mode (username, email, terms box) and true is bind mode (username,
     * password); only btnSwitch flips it.
     */
    private var bindExisting = false

    private lateinit var tvTip: TextView
    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var etEmail: EditText
    private lateinit var cbAgree: CheckBox
    private lateinit var btnSubmit: MaterialButton
    private lateinit var btnSwitch: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ticket = intent.getStringExtra(EXTRA_TICKET) ?: ""
        nickname = intent.getStringExtra(EXTRA_NICK) ?: ""
        // Neither repository call can run without a ticket, so the screen closes before any view
        // is built; the return matters because the lateinit views stay unset on this path.
        if (ticket.isEmpty()) {
            finish()
            return
        }
        ThemeManager.applyStatusBar(window, this)
        setContentView(buildView())
        // Listeners are attached only after buildView, because btnSubmit and btnSwitch are
        // lateinit fields assigned inside it.
        btnSubmit.setOnClickListener { submit() }
        btnSwitch.setOnClickListener {
            bindExisting = !bindExisting
            applyMode()
        }
        // buildView leaves the button texts empty and every field visible, so this first call sets
        // up register mode before the user sees anything.
        applyMode()
    }

    /**
     * Converts dp to pixels and truncates toward zero, e.g. at density 2.75, dp(24) = 66 and dp(5)
     * = 13 (13.75 cut down).
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private fun buildView(): View {
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(context, R.color.background))
            clipChildren = true
        }
        MaterialToolbar(this).apply {
            title = getString(R.string.qq_bind_title)
            setTitleTextColor(Color.WHITE)
            setBackgroundColor(ContextCompat.getColor(context, R.color.qq_blue))
            navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_back)
            setNavigationOnClickListener { finish() }
            elevation = dp(8).toFloat()
        }.also {
            root.addView(it, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(56)
            ))
        }
        // The scroll view later gets height 0 with weight 1, so it takes all space under the 56dp
        // toolbar; isFillViewport stretches the form when it is shorter than the screen.
        val scroll = ScrollView(this).apply {
            clipChildren = true
            overScrollMode = View.OVER_SCROLL_NEVER
            isFillViewport = true
        }
        val box = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = true
            val p = dp(24)
            setPadding(p, p, p, p)
        }
        tvTip = TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            textSize = 13f
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(18) }
        }
        box.addView(tvTip)

        etUsername = input(box, R.string.username_hint, InputType.TYPE_CLASS_TEXT, 0)
        etUsername.isSingleLine = true
        // The username is pre-filled from the cleaned nickname, and the cursor is placed at its
        // end; an empty result leaves the field blank for the user.
        etUsername.setText(safeNick(nickname))
        etUsername.setSelection(etUsername.text?.length ?: 0)

        etPassword = input(
            box, R.string.password_hint,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, dp(12)
        )
        etPassword.isSingleLine = true

        etEmail = input(
            box, R.string.auth_email_hint,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, dp(12)
        )
        etEmail.isSingleLine = true

        cbAgree = CheckBox(this).apply {
            text = getString(R.string.register_agree_terms)
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            textSize = 12f
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(12) }
        }
        box.addView(cbAgree)

        btnSubmit = MaterialButton(this).apply {
            isAllCaps = false
            setTextColor(Color.WHITE)
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.qq_blue)
            cornerRadius = dp(10)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(22) }
        }
        box.addView(btnSubmit)

        btnSwitch = TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.primary_dark))
            textSize = 13f
            setPadding(0, dp(16), 0, dp(8))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER_HORIZONTAL }
        }
        box.addView(btnSwitch)

        scroll.addView(
            box,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        root.addView(
            scroll,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
        )
        return root
    }

    /**
     * Each call appends its field to box, so the order of calls in buildView sets the order on
     * screen; topMargin is already in pixels.
     */
    private fun input(
        box: LinearLayout,
        hintRes: Int,
        type: Int,
        topMargin: Int
    ): EditText {
        val et = EditText(this).apply {
            hint = getString(hintRes)
            background = ContextCompat.getDrawable(context, R.drawable.bg_input)
            inputType = type
            setPadding(dp(12), dp(12), dp(12), dp(12))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { this.topMargin = topMargin }
        }
        box.addView(et)
        return et
    }

    /** 去掉空白、引号、尖括号和反斜杠，最多保留 15 个字符；不足 2 个字符时返回空串 */
    private fun safeNick(raw: String): String {
        val clean = raw.filterNot {
            it.isWhitespace() || it == '\'' || it == '"' || it == '<' || it == '>' || it == '\\'
        }
        // Example: " Tom's <Cat> " becomes "TomsCat" (7 chars, kept); "a" becomes "" because it is
        // under 2 chars; a 20-char cleaned name keeps its first 15.
        return if (clean.length >= 2) clean.take(15) else ""
    }

    /**
     * Only texts and visibility change; values typed into hidden fields stay, but submit reads
     * only the fields the current mode uses.
     */
    private fun applyMode() {
        tvTip.text = getString(
            if (bindExisting) R.string.qq_bind_tip else R.string.qq_register_tip
        )
        btnSubmit.text = getString(
            if (bindExisting) R.string.qq_bind_submit else R.string.qq_register_submit
        )
        btnSwitch.text = getString(
            if (bindExisting) R.string.qq_switch_register else R.string.qq_switch_bind
        )
        etPassword.visibility = if (bindExisting) View.VISIBLE else View.GONE
        etEmail.visibility = if (bindExisting) View.GONE else View.VISIBLE
        cbAgree.visibility = if (bindExisting) View.GONE else View.VISIBLE
    }

    private fun submit() {
        val username = etUsername.text?.toString()?.trim() ?: ""
        // The same 2-char minimum as safeNick, checked after trimming, so "  a " is rejected.
        if (username.length < 2) {
            toast(R.string.qq_username_invalid)
            return
        }
        // Checks run in order and the first one that fails shows its toast and stops; the password
        // is not trimmed, so only an empty one is refused.
        if (!bindExisting && !cbAgree.isChecked) {
            toast(R.string.need_agree_terms)
            return
        }
        val password = etPassword.text?.toString() ?: ""
        if (bindExisting && password.isEmpty()) {
            toast(R.string.need_username_password)
            return
        }
        val email = etEmail.text?.toString()?.trim() ?: ""
        // The pattern must match the whole trimmed string, so an empty email fails here in
        // register mode.
        if (!bindExisting && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            toast(R.string.auth_email_invalid)
            return
        }
        // hideLoading runs once safe returns, before the result is inspected, so the indicator is
        // cleared for both Success and Error.
        launch {
            showLoading()
            val result = repository.safe {
                // bindExisting is read when the block runs, choosing bind with password or
                // register with email for the same ticket and username.
                if (bindExisting) repository.qqBind(ticket, username, password)
                else repository.qqRegister(ticket, username, email)
            }
            hideLoading()
            when (result) {
                is ApiResult.Success -> handleAuth(result.data, username)
                is ApiResult.Error -> showError(result.code, result.message)
            }
        }
    }

    /**
     * Uses the server's username for verification, falling back to the one typed here when the
     * server returns an empty name.
     */
    private fun handleAuth(d: RegisterData, fallbackName: String) {
        if (d.needVerify) {
            val n = d.username.ifEmpty { fallbackName }
            startActivity(RegisterVerifyActivity.intent(this, n, d.email))
            // This screen is closed once verification starts, so going back does not return to it.
            finish()
            return
        }
        val login = d.toLoginData()
        // With no login data the user stays on this screen with a toast and can submit again.
        if (login == null) {
            toast(R.string.register_login_missing)
            return
        }
        AuthFinish.complete(this, login)
    }
}
