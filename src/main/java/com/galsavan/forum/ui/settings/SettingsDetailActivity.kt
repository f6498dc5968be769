/*
 * The settings detail screen: one page per type string (account info, password, email, phone
 * rebind, account close, FAQ, feedback, diagnosis, about, check update, switch account, logout),
 * built in code into one scrolling column under a toolbar. render(type) clears the column and
 * builds that page; the page's inputs are kept in order, so field(i) reads the i-th one. Most page
 * actions live in the shard files of this package (savePassword.kt, AccountCloseSubmitTask.kt,
 * StartDirectDownloadAction.kt …), which reach back through the public members here.
 */
package com.galsavan.forum.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.data.Version
import com.galsavan.forum.databinding.ItemSettingSectionBinding
import com.galsavan.forum.databinding.ItemTermsSectionBinding
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ApkUpdater
import com.galsavan.forum.util.BiometricLogin
import com.galsavan.forum.util.ErrorMessages
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.TimeUtil
import com.galsavan.forum.util.toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** 设置二级页：按类型标识展示账户、安全、反馈、诊断、更新与退出等页面。 */
class SettingsDetailActivity : BaseActivity() {

    val repository = ForumRepository()

    /** The check_update page's download bar and percent label; null on every other page. */
    var updateProgressBar: ProgressBar? = null
    var updatePercentView: TextView? = null

    /**
     * Assigned in onCreate before the first render call, so render and every page builder must not
     * run before onCreate has set it up.
     */
    private lateinit var toolbar: MaterialToolbar
    /**
     * The single scrolling column that every view builder below adds to; render empties it before
     * building the next page.
     */
    private lateinit var page: LinearLayout
    /**
     * The inputs of the current page in the order input() added them; field(i) reads from this
     * list, so an index past the page's input count throws.
     */
    private val fields = mutableListOf<EditText>()
    /**
     * Set only by the account_close page when no closing request is pending;
     * renderAccountCloseSubmit enables or disables it from the confirm box.
     */
    private var closeSubmit: Button? = null
    /**
     * Set only when checkUpdatePage finds an update; startDirectDownload turns it into the
     * downloading, retry or install button.
     */
    private var downloadButton: Button? = null
    /**
     * Empty until an SMS send returns a sid; submitting the rebind is refused while it is empty.
     * render does not reset it, so the success path clears it itself.
     */
    private var rebindSid = ""

    /**
     * The whole view tree is built in code: a vertical root holding the toolbar and a ScrollView
     * that wraps the page column.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar = MaterialToolbar(this).apply {
            // The back arrow just finishes the activity; no page state is saved.
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { finish() }
        }
        page = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(8), dp(16), dp(24))
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(MATCH, WRAP))
            // Height 0 with weight 1 lets the ScrollView take all space under the toolbar, so long
            // pages scroll while the toolbar stays fixed.
            addView(ScrollView(context).apply { addView(page) }, LinearLayout.LayoutParams(MATCH, 0, 1f))
        }
        setContentView(root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(toolbar, this)
        // A missing extra becomes the empty string, which matches no branch in render and so shows
        // the about page.
        render(intent.getStringExtra(EXTRA_TYPE).orEmpty())
    }

    /** BaseActivity.launch is protected; the shard actions of this package start their work here. */
    fun launch(block: suspend CoroutineScope.() -> Unit) = super.launch { coroutineScope(block) }

    /** Rebuilds the page for [type]; an unknown type shows the about page. */
    fun render(type: String) {
        // Clears the old page before building the next one; the field and view resets below keep
        // stale references to removed views from being used by later actions.
        page.removeAllViews()
        // Without this clear, field(0) on the new page would still read the first input of the
        // previous page.
        fields.clear()
        closeSubmit = null
        downloadButton = null
        updateProgressBar = null
        updatePercentView = null
        // A type missing from TITLES gets the about title, matching the else branch below; for
        // example "about" itself has a title entry but no branch, and so it reaches aboutPage
        // through else.
        toolbar.title = getString(TITLES[type] ?: R.string.settings_about_us)
        when (type) {
            "account_info" -> accountInfoPage()
            "password" -> passwordPage()
            "email" -> emailPage()
            "phone_rebind" -> phoneRebindPage()
            "account_close" -> accountClosePage()
            "faq" -> faqPage()
            "feedback" -> feedbackPage()
            "diagnosis" -> diagnosisPage()
            "check_update" -> checkUpdatePage()
            "switch_account", "logout" -> logoutPage(type == "switch_account")
            else -> aboutPage()
        }
    }

    /** The text of the page's [index]-th input, in the order the page added them. */
    fun field(index: Int): String = fields[index].text?.toString().orEmpty()

    // ---- pages ----

    private fun accountInfoPage() {
        // Without a cached user the page shows only the login hint and no inputs.
        val u = TokenManager.user
        if (u == null) {
            note(getString(R.string.settings_need_login))
            return
        }
        note(getString(R.string.settings_account_line, u.username, u.uid))
        note(getString(R.string.settings_account_email_line, u.email.ifEmpty { getString(R.string.settings_value_none) }))
        // field(0) is the signature and field(1) the custom title, following the order of these
        // two calls.
        input(R.string.settings_signature_hint, u.signature, lines = 3)
        input(R.string.settings_custom_title_hint, u.customTitle)
        button(R.string.settings_save) {
            super.launch {
                showLoading()
                try {
                    // The user in the response replaces the cached one. If the request throws,
                    // finally still hides the loader and the toast and re-render below are
                    // skipped.
                    TokenManager.user = updateTextFieldRequest(this, field(0).trim(), field(1).trim()).user
                } finally {
                    hideLoading()
                }
                toast(R.string.settings_account_saved)
                // Re-rendering rebuilds the inputs from the updated TokenManager.user.
                render("account_info")
            }
        }
    }

    private fun passwordPage() {
        // field(0) is the old password, field(1) the new one, field(2) the confirmation.
        input(R.string.settings_pwd_old, password = true)
        input(R.string.settings_pwd_new, password = true)
        input(R.string.settings_pwd_confirm, password = true)
        button(R.string.settings_save) {
            when {
                // The checks run in order: an empty old or new password is reported first, then a
                // mismatch. For example, old "a", new "b" and confirm "" gives the mismatch toast.
                field(0).isEmpty() || field(1).isEmpty() -> toast(R.string.settings_pwd_empty)
                field(1) != field(2) -> toast(R.string.settings_pwd_mismatch)
                else -> super.launch { savePassword(this, field(0), field(1)) }
            }
        }
    }

    private fun emailPage() {
        val current = TokenManager.user?.email.orEmpty()
        note(getString(R.string.settings_email_current, current.ifEmpty { getString(R.string.settings_value_none) }))
        // The current email pre-fills field(0), so saving without edits sends the same address.
        input(R.string.settings_email_hint, current, type = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        button(R.string.settings_save) {
            // A whitespace-only entry counts as empty, and the value that is sent is trimmed.
            if (field(0).isBlank()) toast(R.string.settings_email_empty)
            else super.launch { saveEmail(this, field(0).trim()) }
        }
    }

    private fun phoneRebindPage() {
        // The first note is added empty so it keeps the top position, and the coroutine below
        // fills it in once the phone lookup returns.
        val current = note("")
        super.launch {
            val p = repository.userPhone()
            // With bound == 1 the masked number is shown, or the full phone when no masked form
            // came back; any other value shows the no-phone text.
            current.text = if (p.bound == 1) getString(R.string.phone_rebind_current, p.masked.ifEmpty { p.phone })
            else getString(R.string.phone_rebind_current_none)
        }
        note(getString(R.string.phone_rebind_tip))
        input(R.string.phone_rebind_new_hint, type = InputType.TYPE_CLASS_PHONE)
        input(R.string.phone_rebind_code_hint, type = InputType.TYPE_CLASS_NUMBER)
        // lateinit lets the click lambda refer to the button that this same button() call returns,
        // so it can relabel itself as resend.
        lateinit var send: Button
        send = button(R.string.phone_rebind_send) {
            if (field(0).isBlank()) toast(R.string.phone_rebind_need_phone)
            else super.launch {
                // A response without a sid stores the empty string, which keeps the submit check
                // below failing.
                rebindSid = repository.smsSend(field(0).trim(), "rebind").sid.orEmpty()
                send.setText(R.string.phone_rebind_resend)
                toast(R.string.settings_sms_sent)
            }
        }
        button(R.string.phone_rebind_submit) {
            when {
                field(0).isBlank() -> toast(R.string.phone_rebind_need_phone)
                // Both a code and a sid from an earlier send are required.
                field(1).isBlank() || rebindSid.isEmpty() -> toast(R.string.phone_rebind_need_code)
                else -> super.launch {
                    showLoading()
                    val r = repository.safe { userRebind(rebindSid, field(0).trim(), field(1).trim()) }
                    hideLoading()
                    when (r) {
                        is ApiResult.Success -> {
                            // Cleared before the re-render, because render leaves rebindSid alone
                            // and the next rebind needs a new code.
                            rebindSid = ""
                            toast(R.string.phone_rebind_done)
                            render("phone_rebind")
                        }
                        is ApiResult.Error -> showError(r.code, r.message)
                    }
                }
            }
        }
    }

    private fun accountClosePage() {
        // The whole page is built inside the coroutine after the status request, so the column
        // stays empty until that request returns.
        super.launch {
            val s = AccountCloseStatusRequest(this)()
            // Only the status "pending" shows the cancel option; any other status shows the
            // application form.
            if (s.status == "pending") {
                note(getString(R.string.close_account_pending, TimeUtil.dateTime(s.applyTime), TimeUtil.dateTime(s.closeTime)))
                if (s.reason.isNotEmpty()) note(getString(R.string.close_account_reason_line, s.reason))
                button(R.string.close_account_cancel, AccountCloseCancelAction(this))
            } else {
                note(getString(R.string.close_account_warning))
                input(R.string.close_account_reason_hint, lines = 3)
                // The checkbox is not an EditText and is not in fields, so field(0) stays the
                // reason input.
                val confirm = CheckBox(this).apply { setText(R.string.close_account_confirm) }
                page.addView(confirm)
                // Kept in closeSubmit so that renderAccountCloseSubmit can reach it from the
                // companion.
                closeSubmit = button(R.string.close_account_submit) {
                    if (field(0).isBlank()) toast(R.string.close_account_need_reason)
                    else super.launch { AccountCloseSubmitTask(this)() }
                }
                // Every change to the box runs the submit-state action again.
                confirm.setOnCheckedChangeListener { _, _ -> RenderAccountCloseSubmitAction(confirm, this)() }
                // Run once right after wiring, so the button state is set before the user touches
                // the box.
                ApplyAccountCloseSubmitAction(confirm, this)()
            }
        }
    }

    private fun faqPage() {
        // Each question and answer pair becomes one card, in list order.
        FAQ.forEach { (q, a) -> card(getString(q), getString(a)) }
    }

    private fun aboutPage() {
        card(getString(R.string.app_name), getString(R.string.settings_about_version, "2.8.0", 115))
        // card returns the body view, so the intro text can be swapped once the config arrives.
        val intro = card(getString(R.string.settings_about_us), getString(R.string.settings_about_intro))
        super.launch {
            // Any error gives null, and the built-in intro text stays in place.
            val c = (repository.safe { configGet() } as? ApiResult.Success)?.data
            // A blank server intro also keeps the local text.
            if (c != null && c.aboutIntro.isNotBlank()) intro.text = c.aboutIntro
        }
    }

    private fun feedbackPage() {
        // field(0) is the feedback text, which is required; field(1) is the optional contact.
        input(R.string.settings_feedback_hint, lines = 4)
        input(R.string.settings_feedback_contact_hint)
        button(R.string.settings_feedback_submit) {
            if (field(0).isBlank()) toast(R.string.settings_feedback_empty)
            else super.launch {
                showLoading()
                val r = repository.safe { submitFeedbackRequest(this@SettingsDetailActivity, field(0).trim(), field(1).trim()) }
                hideLoading()
                when (r) {
                    is ApiResult.Success -> {
                        // The new feedback id from the response goes into the toast; the re-render
                        // then reloads the records list.
                        toast(getString(R.string.settings_feedback_done, r.data.id))
                        render("feedback")
                    }
                    is ApiResult.Error -> showError(r.code, r.message)
                }
            }
        }
        section(R.string.settings_feedback_records)
        // Records go into this nested container, so they land under the section title even though
        // they arrive later.
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        page.addView(list)
        super.launch {
            when (val r = repository.safe { FeedbackRecordsFetcher(this@SettingsDetailActivity)() }) {
                is ApiResult.Success -> {
                    // With no items only the empty-list line is added; the forEach below then adds
                    // nothing.
                    if (r.data.items.isEmpty()) list.addView(text(getString(R.string.settings_feedback_records_empty)))
                    r.data.items.forEach { item ->
                        val body = buildString {
                            // The body is the status and time line, plus a reply line only when
                            // the reply is not empty.
                            append(getString(R.string.settings_feedback_record_meta, item.statusText, TimeUtil.dateTime(item.dateline)))
                            if (item.reply.isNotEmpty()) append('\n').append(getString(R.string.settings_feedback_reply, item.reply))
                        }
                        card(item.content, body, list)
                    }
                }
                is ApiResult.Error -> list.addView(text(ErrorMessages.text(this@SettingsDetailActivity, r.code, r.message)))
            }
        }
    }

    private fun diagnosisPage() {
        // Each step pairs its label with a suspend call that reports success or error as an
        // ApiResult.
        val steps: List<Pair<Int, suspend () -> ApiResult<Any?>>> = listOf(
            R.string.settings_diag_step_config to { renderDiagnosisStepConfig() },
            R.string.settings_diag_step_forums to { renderDiagnosisStepForums() },
            R.string.settings_diag_step_version to { renderDiagnosisStepVersion() },
            R.string.settings_diag_step_threads to { renderDiagnosisStepThreads(this) },
        )
        // One card per step is made up front showing the running text, so results[i] is the card
        // of steps[i].
        val results = steps.map { (label, _) ->
            card(getString(label), getString(R.string.settings_diag_running))
        }
        // Steps run one after another in the same coroutine, so each timing covers only its own
        // step.
        super.launch {
            var failed = 0
            steps.forEachIndexed { i, (_, step) ->
                val start = SystemClock.elapsedRealtime()
                val r = step()
                // elapsedRealtime is monotonic, so clock changes do not skew the result; for
                // example a start of 1000 and an end of 1250 shows 250 ms.
                val ms = SystemClock.elapsedRealtime() - start
                results[i].text = when (r) {
                    is ApiResult.Success -> getString(R.string.settings_diag_ok, ms)
                    is ApiResult.Error -> {
                        // Counts the failed steps for the summary line below.
                        failed++
                        getString(R.string.settings_diag_failed, ErrorMessages.text(this@SettingsDetailActivity, r.code, r.message))
                    }
                }
            }
            // Added only after every step has reported, below the step cards.
            note(if (failed == 0) getString(R.string.settings_diag_all_ok) else getString(R.string.settings_diag_some_failed, failed))
            // The retry and close buttons also appear only after all steps finish.
            button(R.string.settings_diag_retry, RenderDiagnosisRender(this@SettingsDetailActivity))
            button(R.string.close, RenderDiagnosisFinish(this@SettingsDetailActivity))
        }
    }

    private fun checkUpdatePage() {
        note(getString(R.string.settings_update_current, "2.8.0", 115))
        super.launch {
            showLoading()
            val r = repository.safe { renderCheckUpdateVersionCheck() }
            hideLoading()
            // v is null whenever the check failed.
            val v = (r as? ApiResult.Success)?.data
            // An error shows its message; a version that needs updating shows the update details;
            // any other version shows the up-to-date line. A success carrying null data shows only
            // the buttons.
            when {
                r is ApiResult.Error -> note(ErrorMessages.text(this@SettingsDetailActivity, r.code, r.message))
                v != null && v.needUpdate -> {
                    note(getString(R.string.settings_update_found, v.latest, v.versionCode))
                    if (v.changelog.isNotBlank()) card(getString(R.string.settings_update_changelog), v.changelog)
                    // Max 100 lets progress be set as a percent. The bar stays hidden until
                    // startDirectDownload shows it.
                    updateProgressBar = ProgressBar(this@SettingsDetailActivity, null, android.R.attr.progressBarStyleHorizontal).apply {
                        max = 100
                        visibility = View.GONE
                        page.addView(this, LinearLayout.LayoutParams(MATCH, WRAP).apply { topMargin = dp(12) })
                    }
                    updatePercentView = text("").apply { visibility = View.GONE }
                    // Stored in downloadButton so the download flow can disable it and relabel it.
                    downloadButton = button(R.string.settings_update_download, StartDirectDownloadAction(this@SettingsDetailActivity, v))
                    // A forced update offers no later button.
                    if (!v.forceUpdate) button(R.string.settings_update_later, RenderCheckUpdateLater(this@SettingsDetailActivity))
                    // Returning here leaves off the recheck and close buttons, so the update page
                    // ends with its download choices.
                    return@launch
                }
                v != null -> note(getString(R.string.settings_update_latest_desc, v.latest))
            }
            button(R.string.settings_update_recheck, RenderCheckUpdateRender(this@SettingsDetailActivity))
            button(R.string.close, RenderCheckUpdateFinish(this@SettingsDetailActivity))
        }
    }

    /** Downloads [v]'s APK into the cache with the page's progress bar, then opens the installer. */
    fun startDirectDownload(v: Version) {
        // Without a URL the download stops here with a toast, and no progress view is shown.
        if (v.downloadUrl.isBlank()) {
            toast(R.string.settings_update_no_url)
            return
        }
        // Without install permission the user is sent to the system setting instead. Any exception
        // from opening that screen is swallowed, so the page stays as it is.
        if (!ApkUpdater.canInstall(this)) {
            toast(R.string.settings_update_install_permission)
            try {
                startActivity(ApkUpdater.installSettingsIntent(this))
            } catch (_: Exception) {
            }
            return
        }
        // Read into a local so the coroutine keeps working with this button even if a later render
        // nulls the field.
        val btn = downloadButton
        btn?.isEnabled = false
        btn?.setText(R.string.settings_update_downloading)
        updateProgressBar?.visibility = View.VISIBLE
        updatePercentView?.visibility = View.VISIBLE
        // Sets progress to 0 before the download begins.
        DownloadProgressCallback(this)(0)
        super.launch {
            // The target file depends on the version code; an existing file is deleted first so
            // the download starts from an empty file.
            val file = ApkUpdater.apkFile(this@SettingsDetailActivity, v.versionCode)
            try {
                if (file.exists()) file.delete()
                ApkUpdater.download(v.downloadUrl, file, DownloadProgressCallback(this@SettingsDetailActivity))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                btn?.isEnabled = true
                btn?.setText(R.string.settings_update_retry)
                btn?.setOnClickListener { RetryDirectDownloadAction(this@SettingsDetailActivity, v)() }
                showError(getString(R.string.settings_update_failed, e.message.orEmpty()))
                return@launch
            }
            // On success the button becomes an install button, and the installer is also opened
            // right away.
            toast(R.string.settings_update_done)
            btn?.isEnabled = true
            btn?.setText(R.string.settings_update_install)
            btn?.setOnClickListener { startActivity(ApkUpdater.installIntent(this@SettingsDetailActivity, file)) }
            startActivity(ApkUpdater.installIntent(this@SettingsDetailActivity, file))
        }
    }

    /**
     * Logout and account switch: the server session is ended unless a stored biometric credential
     * still needs it (BiometricLogin.keepServerSessionOnLogout), then the local login is cleared.
     */
    private fun logoutPage(switch: Boolean) {
        // A null username means nobody is logged in: only the login hint and the cancel button
        // appear.
        val name = TokenManager.user?.username
        note(if (name == null) getString(R.string.settings_need_login)
             else getString(if (switch) R.string.settings_switch_confirm else R.string.logout_confirm, name))
        if (name != null) button(if (switch) R.string.settings_switch_account else R.string.logout) {
            super.launch {
                showLoading()
                // The server logout runs inside safe, so a failed request still lets the local
                // logout go ahead; it is skipped when a biometric credential still needs the
                // server session.
                if (!BiometricLogin.keepServerSessionOnLogout()) repository.safe { UserLogoutRequest(this@SettingsDetailActivity)() }
                hideLoading()
                // The local login is cleared only after the server step has finished.
                TokenManager.clear()
                toast(R.string.logout_done)
                // An account switch opens the login screen before this activity finishes; a plain
                // logout only finishes.
                if (switch) startActivity(Intent(this@SettingsDetailActivity, LoginActivity::class.java))
                FinishActivityAction(this@SettingsDetailActivity)()
            }
        }
        button(R.string.cancel, FinishActivityAction(this))
    }

    // ---- view builders ----

    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Builds a TextView without adding it to any parent; note() and card parents decide where it
     * goes.
     */
    private fun text(s: CharSequence): TextView = TextView(this).apply {
        text = s
        textSize = 14f
        setPadding(0, dp(6), 0, dp(6))
    }

    /**
     * Adds the text to the end of the page and returns it, so a caller can update it later.
     */
    private fun note(s: CharSequence): TextView = text(s).also { page.addView(it) }

    private fun section(title: Int) {
        val v = ItemSettingSectionBinding.inflate(layoutInflater, page, false)
        v.tvSection.setText(title)
        page.addView(v.root)
    }

    /** A titled card; returns its body view so a page can fill it in later. */
    private fun card(title: CharSequence, body: CharSequence, parent: LinearLayout = page): TextView {
        val item = ItemTermsSectionBinding.inflate(layoutInflater, parent, false)
        ThemeManager.materialCard(item.root, this)
        item.tvSectionTitle.text = title
        item.tvSectionBody.text = body
        parent.addView(item.root)
        return item.tvSectionBody
    }

    /**
     * Each call adds one labelled input to the page and appends it to fields, so a page's field
     * indexes follow the order of its input calls.
     */
    private fun input(hint: Int, value: String = "", password: Boolean = false, lines: Int = 1,
                      type: Int = InputType.TYPE_CLASS_TEXT) {
        val layout = TextInputLayout(this).apply { this.hint = getString(hint) }
        val edit = TextInputEditText(layout.context).apply {
            inputType = when {
                // The password flag replaces any given type, and a password input never gets the
                // multi-line flag.
                password -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // For example lines = 3 with the default type gives multi-line text input with a
                // minimum of three lines.
                lines > 1 -> type or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                else -> type
            }
            if (lines > 1) minLines = lines
            setText(value)
        }
        layout.addView(edit, LinearLayout.LayoutParams(MATCH, WRAP))
        page.addView(layout, LinearLayout.LayoutParams(MATCH, WRAP).apply { topMargin = dp(8) })
        // Appended last, after the view is on the page, which keeps list order equal to on-screen
        // order.
        fields += edit
    }

    /**
     * Returns the button so pages can keep it, as the send, close-submit and download buttons do.
     */
    private fun button(label: Int, onClick: () -> Unit): Button = MaterialButton(this).apply {
        setText(label)
        isAllCaps = false
        setOnClickListener { onClick() }
        page.addView(this, LinearLayout.LayoutParams(MATCH, WRAP).apply { topMargin = dp(12) })
    }

    companion object {
        /**
         * Intent key for the page type that onCreate passes to render.
         */
        const val EXTRA_TYPE = "settings_type"
        private const val MATCH = LinearLayout.LayoutParams.MATCH_PARENT
        private const val WRAP = LinearLayout.LayoutParams.WRAP_CONTENT

        /**
         * Toolbar titles per type; a type missing here falls back to the about title in render.
         */
        private val TITLES = mapOf(
            "account_info" to R.string.settings_account_info,
            "password" to R.string.settings_change_password,
            "email" to R.string.settings_change_email,
            "phone_rebind" to R.string.phone_rebind_title,
            "account_close" to R.string.settings_close_account,
            "faq" to R.string.settings_support_faq,
            "feedback" to R.string.settings_support_feedback,
            "diagnosis" to R.string.settings_support_diag,
            "about" to R.string.settings_about_us,
            "check_update" to R.string.settings_check_update,
            "switch_account" to R.string.settings_switch_account,
            "logout" to R.string.logout,
        )

        /**
         * Question and answer string pairs shown as cards by faqPage.
         */
        private val FAQ = listOf(
            R.string.settings_faq_q1 to R.string.settings_faq_a1,
            R.string.settings_faq_q2 to R.string.settings_faq_a2,
            R.string.settings_faq_q3 to R.string.settings_faq_a3,
            R.string.settings_faq_q4 to R.string.settings_faq_a4,
        )

        /**
         * Starts this activity with type in EXTRA_TYPE; an unknown type opens the about page.
         */
        fun open(context: Context, type: String) {
            context.startActivity(Intent(context, SettingsDetailActivity::class.java).putExtra(EXTRA_TYPE, type))
        }

        /** The close-account submit button is usable only while the confirm box is ticked. */
        fun renderAccountCloseSubmit(confirm: CheckBox, activity: SettingsDetailActivity) {
            // Does nothing when the page has no close-submit button, for example while a request
            // is pending.
            activity.closeSubmit?.isEnabled = confirm.isChecked
        }
    }
}

/** The diagnosis thread-list step, the one step that has no safe-wrapped helper of its own. */
internal fun renderDiagnosisStepThreadsAction(activity: SettingsDetailActivity): suspend ForumRepository.() -> Any =
    { activity.renderDiagnosisStepThreadList() }
