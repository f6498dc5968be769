/*
 * Hosts the app's main screen: a four-tab bottom bar switching between fragments kept in one
 * container, a post button that goes through a forum picker into the editor, and startup checks
 * for remote config, app updates and unread notices. Tab clicks flow through selectTab into
 * switchTo, which shows one fragment and hides the rest. Update handling runs from
 * showUpdateDialog to startUpdate, optionally through the install-permission screen, then
 * doDownload and installApk, with dialog and version state kept in fields across those steps.
 * While the activity is resumed, a main-thread handler polls PushManager every 30 seconds.
 */
package com.galsavan.forum.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.data.Version
import com.galsavan.forum.databinding.ActivityMainBinding
import com.galsavan.forum.databinding.DialogUpdateBinding
import com.galsavan.forum.databinding.ItemUpdateLineBinding
import com.galsavan.forum.push.PushManager
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.forums.ForumsFragment
import com.galsavan.forum.ui.home.HomeFragment
import com.galsavan.forum.ui.notice.NoticesFragment
import com.galsavan.forum.ui.post.ForumPickerActivity
import com.galsavan.forum.ui.post.PostEditActivity
import com.galsavan.forum.ui.profile.ProfileFragment
import com.galsavan.forum.util.ApkUpdater
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import java.io.File
import kotlinx.coroutines.CancellationException

class MainActivity : BaseActivity() {

    /**
     * Backs every network call made in checkStartup; it is public, so code outside this class can
     * use the same instance.
     */
    val repository = ForumRepository()

    private lateinit var binding: ActivityMainBinding
    private lateinit var homeFragment: HomeFragment
    private lateinit var forumsFragment: ForumsFragment
    private lateinit var noticesFragment: NoticesFragment
    private lateinit var profileFragment: ProfileFragment
    /**
     * Null until the first switchTo, so the first tab selection always runs a fragment
     * transaction.
     */
    private var currentTag: String? = null

    // 强制更新状态
    private var forceUpdate = false
    /**
     * Keeps the version that forced an update, so onResume can rebuild the dialog if it was
     * dismissed.
     */
    private var pendingVersion: Version? = null
    /**
     * Set before the first update dialog, so a later version check on this instance cannot open a
     * second one.
     */
    private var updateShown = false
    private var forceDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * These three hold the version, dialog and binding while the user is away on the
     * install-permission screen; installPermissionLauncher reads them and then clears them.
     */
    private var pendingUpdate: Version? = null
    private var pendingUpdateDialog: androidx.appcompat.app.AlertDialog? = null
    private var pendingUpdateView: DialogUpdateBinding? = null

    // Tab 配置: 首页/帖子/通知/我的
    private data class NavTab(val rootId: Int, val icon: Int, val label: Int, val tag: String)

    /**
     * The order here is the order setupBottomBar and selectTab walk; every rootId must exist in
     * the layout, because both use !! on the lookup.
     */
    private val tabs = listOf(
        NavTab(R.id.tab_home, R.drawable.nav_home, R.string.nav_home, TAG_HOME),
        NavTab(R.id.tab_forums, R.drawable.nav_forums, R.string.nav_forums, TAG_FORUMS),
        NavTab(R.id.tab_notice, R.drawable.nav_notice, R.string.nav_notice, TAG_NOTICE),
        NavTab(R.id.tab_profile, R.drawable.nav_profile, R.string.nav_profile, TAG_PROFILE)
    )

    /**
     * The picker must return RESULT_OK and a positive picker_fid; a cancel or a missing extra,
     * which reads as 0, ends without opening the editor.
     */
    private val forumPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { res ->
        if (res.resultCode != RESULT_OK) return@registerForActivityResult
        val fid = res.data?.getIntExtra("picker_fid", 0) ?: 0
        if (fid <= 0) return@registerForActivityResult
        startActivity(Intent(this, PostEditActivity::class.java).putExtra("fid", fid))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintBottomNav(binding.bottomBar, this)
        // After recreation the fragment manager already holds the fragments under these tags, so
        // they are reused rather than added twice; otherwise new instances are made.
        homeFragment = (supportFragmentManager.findFragmentByTag(TAG_HOME) as? HomeFragment) ?: HomeFragment()
        forumsFragment = (supportFragmentManager.findFragmentByTag(TAG_FORUMS) as? com.galsavan.forum.ui.forums.ForumsFragment)
            ?: com.galsavan.forum.ui.forums.ForumsFragment()
        noticesFragment = (supportFragmentManager.findFragmentByTag(TAG_NOTICE) as? NoticesFragment) ?: NoticesFragment()
        profileFragment = (supportFragmentManager.findFragmentByTag(TAG_PROFILE) as? ProfileFragment) ?: ProfileFragment()
        setupBottomBar()
        binding.navPostButton.setOnClickListener { openPostEntry() }
        requestNotificationPermission()
        // This runs after setupBottomBar has selected home, so the extra replaces home with the
        // notice tab.
        if (intent.getBooleanExtra(EXTRA_OPEN_NOTICE, false)) selectTab(TAG_NOTICE)
        checkStartup()
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); below that no
        // request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Declared after onCreate in the source, but property initializers run at construction, before
     * onCreate, as registerForActivityResult requires; the result is ignored and nothing is
     * retried.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ -> }

    fun updateUnreadBadge(count: Int) {
        // The dot sits inside the notice tab's item view; a count of 0 or less hides it.
        val dot = findViewById<View>(R.id.tab_notice)?.findViewById<View>(R.id.nav_dot)
        dot?.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    private fun setupBottomBar() {
        for (tab in tabs) {
            val itemView = findViewById<View>(tab.rootId)!!
            itemView.findViewById<ImageView>(R.id.nav_icon)!!.setImageResource(tab.icon)
            itemView.findViewById<TextView>(R.id.nav_label)!!.setText(tab.label)
            itemView.setOnClickListener { selectTab(tab.tag) }
        }
        selectTab(TAG_HOME)
    }

    /**
     * Every tab is updated, so exactly one item is selected and bold whichever tab was active
     * before.
     */
    private fun selectTab(tag: String) {
        for (tab in tabs) {
            val active = tab.tag == tag
            val itemView = findViewById<View>(tab.rootId)!!
            itemView.isSelected = active
            itemView.findViewById<TextView?>(R.id.nav_label)?.setTypeface(
                null, if (active) Typeface.BOLD else Typeface.NORMAL
            )
        }
        switchTo(tag)
    }

    private fun openPostEntry() {
        // Logged-out users are sent to login instead of the picker, and nothing is queued to
        // resume afterwards.
        if (!TokenManager.isLoggedIn()) {
            toast(this, R.string.need_login)
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        forumPickerLauncher.launch(Intent(this, ForumPickerActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // 强制更新弹窗被意外关闭时重新弹出
        if (forceUpdate && (forceDialog == null || forceDialog?.isShowing != true)) {
            pendingVersion?.let { showUpdateDialog(it, force = true) }
        }
        // Posted push notifications are cleared whenever this screen comes to the front, then
        // polling restarts.
        PushManager.clearAll(this)
        startPushPolling()
    }

    private val pushHandler = Handler(Looper.getMainLooper())
    private var pushPolling = false
    /**
     * The tick syncs and reposts itself every 30000 ms; the flag check stops the chain if
     * stopPushPolling ran between posts.
     */
    private val pushTick = object : Runnable {
        override fun run() {
            if (!pushPolling) return
            PushManager.syncNow(this@MainActivity)
            pushHandler.postDelayed(this, 30000L)
        }
    }

    private fun startPushPolling() {
        // Without this guard a second onResume would start a second chain and double the sync
        // rate.
        if (pushPolling) return
        pushPolling = true
        pushHandler.post(pushTick)
    }

    private fun stopPushPolling() {
        pushPolling = false
        pushHandler.removeCallbacks(pushTick)
    }

    override fun onPause() {
        super.onPause()
        stopPushPolling()
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        updateDialog?.dismiss()
        updateDialog = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        // 强制更新期间禁止退出
        if (forceUpdate) return
        super.onBackPressed()
    }

    private fun allFragments(): List<Pair<String, Fragment>> = listOf(
        TAG_HOME to homeFragment,
        TAG_FORUMS to forumsFragment,
        TAG_NOTICE to noticesFragment,
        TAG_PROFILE to profileFragment
    )

    private fun switchTo(tag: String) {
        // Reselecting the current tab does nothing, so no transaction and no theme pass are run.
        if (currentTag == tag) return
        val ft = supportFragmentManager.beginTransaction()
        for ((t, frag) in allFragments()) {
            if (t == tag) {
                // A fragment is added on first use and only shown or hidden afterwards, so its
                // views and state survive tab switches.
                if (!frag.isAdded) ft.add(R.id.fragment_container, frag, t)
                else ft.show(frag)
            } else if (frag.isAdded) {
                ft.hide(frag)
            }
        }
        // commitNow applies the change at once, so currentTag and applyPage see the new fragment
        // already visible.
        ft.commitNow()
        currentTag = tag
        ThemeManager.applyPage(this)
    }

    private fun checkStartup() {
        launch {
            // The three steps run one after another; each result is checked on its own, so a
            // failed config call does not stop the version or notice checks.
            val configR = repository.safe { repository.configGet(AppConfig.deviceId) }
            if (configR is ApiResult.Success) {
                AppConfig.saveRemoteConfig(configR.data)
                ThemeManager.tintBottomNav(binding.bottomBar, this@MainActivity)
                ThemeManager.applyStatusBar(window, this@MainActivity)
                // The config reply can arrive before the home fragment field is assigned, so the
                // theme is only reapplied once it exists.
                if (this@MainActivity::homeFragment.isInitialized) homeFragment.applyHeaderTheme()
            }

            val versionR = repository.safe {
                repository.versionCheck(115)
            }
            if (versionR is ApiResult.Success) {
                val v = versionR.data
                // The literal 115 is compared with minSupported: with minSupported 116 the update
                // is forced even if forceUpdate is false.
                val mustForce = v.forceUpdate || 115 < v.minSupported
                if (!updateShown && (mustForce || v.needUpdate)) {
                    updateShown = true
                    showUpdateDialog(v, mustForce)
                }
            }

            // Page 1 with size 1 is requested only to read unreadCount for the badge.
            val noticeR = repository.safe { repository.noticeList(1, 1, "all") }
            if (noticeR is ApiResult.Success) updateUnreadBadge(noticeR.data.unreadCount)
        }
    }

    private fun showUpdateDialog(v: Version, force: Boolean) {
        // Only one update dialog at a time; onResume and the startup check can both reach here.
        if (updateDialog?.isShowing == true) return
        val b = DialogUpdateBinding.inflate(layoutInflater)
        val latestName = v.latest.ifEmpty { "-" }
        // A positive versionCode picks the long line, which includes the code; otherwise the short
        // form omits it.
        val versionLine = if (v.versionCode > 0) {
            getString(
                R.string.update_version_line,
                latestName,
                v.versionCode,
                "2.8.0",
                115
            )
        } else {
            getString(R.string.update_version_line_short, latestName, "2.8.0")
        }

        b.tvUpdateVersion.text = getString(R.string.update_version_badge, latestName)
        b.tvUpdateForceHint.visibility = if (force) View.VISIBLE else View.GONE

        b.llChangelog.removeAllViews()
        addUpdateLine(b, versionLine)
        // Leading dashes are stripped and long lines split: a 150-character line becomes pieces of
        // 72, 72 and 6; blank lines are dropped and at most 8 pieces are shown.
        val lines = v.changelog.split("\n")
            .map { it.trim().removePrefix("-").trim() }
            .flatMap { if (it.length > 72) it.chunked(72) else listOf(it) }
            .filter { it.isNotEmpty() }
        if (lines.isEmpty()) {
            addUpdateLine(b, getString(R.string.update_empty_changelog))
        } else {
            lines.take(8).forEach { addUpdateLine(b, it) }
        }

        val dm = resources.displayMetrics
        val screenH = dm.heightPixels
        val density = dm.density
        // With a 2000 px screen at density 3, the log area ranges from 288 px (96 dp) to 520 px
        // (26% of height).
        val maxContentH = (screenH * 0.26f).toInt()
        val minContentH = (96 * density).toInt()
        val screenSafe = (24 * density).toInt()
        val chPadding = (24 * density).toInt()

        // The list is measured at 78% of screen width with unbounded height, to get its natural
        // height before the dialog exists.
        b.llChangelog.measure(
            View.MeasureSpec.makeMeasureSpec((dm.widthPixels * 0.78f).toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val bodyH = b.llChangelog.measuredHeight + chPadding

        // Continuing the example, content measuring 600 px plus 72 px padding gives 672, capped to
        // 520; content of 100 px gives 172, raised to 288.
        val logH = maxOf(minContentH, bodyH).coerceAtMost(maxContentH)
        b.svChangelog.layoutParams = b.svChangelog.layoutParams.apply { height = logH }

        b.tvUpdateChangelog.visibility = View.GONE
        b.updateProgressRow.visibility = View.GONE
        b.btnUpdateLater.visibility = if (force) View.GONE else View.VISIBLE

        // A forced dialog cannot be cancelled by back or an outside tap, and its later button is
        // hidden.
        val dialog = MaterialAlertDialogBuilder(this)
            .setView(b.root)
            .setCancelable(!force)
            .show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 按钮超出屏幕时压缩更新日志高度
        b.root.post {
            val loc = IntArray(2)
            b.updateActions.getLocationOnScreen(loc)
            val actionsBottom = loc[1] + b.updateActions.height
            val limit = screenH - screenSafe
            if (actionsBottom > limit) {
                val over = actionsBottom - limit
                val newLogH = (b.svChangelog.height - over).coerceAtLeast(minContentH)
                b.svChangelog.layoutParams = b.svChangelog.layoutParams.apply { height = newLogH }
                b.svChangelog.requestLayout()
            }
        }

        // Kept for the duplicate check above and for dismissal in onDestroy.
        updateDialog = dialog
        if (force) {
            forceUpdate = true
            pendingVersion = v
            forceDialog = dialog
        }

        b.btnUpdateStart.setOnClickListener { startUpdate(v, dialog, b) }
        b.btnUpdateLater.setOnClickListener { dialog.dismiss() }
    }

    private fun addUpdateLine(b: DialogUpdateBinding, text: String) {
        val row = ItemUpdateLineBinding.inflate(layoutInflater, b.llChangelog, false)
        row.tvLine.text = text
        b.llChangelog.addView(row.root)
    }

    private fun startUpdate(v: Version, dialog: androidx.appcompat.app.AlertDialog, b: DialogUpdateBinding) {
        // With no download URL, the external download page is the only way offered.
        if (v.downloadUrl.isBlank()) {
            toast(this, R.string.update_no_url)
            openDownloadPage()
            return
        }
        // Without install permission, state is saved and the settings screen opened; the download
        // resumes in installPermissionLauncher.
        if (!ApkUpdater.canInstall(this)) {
            pendingUpdate = v
            pendingUpdateDialog = dialog
            pendingUpdateView = b
            try {
                installPermissionLauncher.launch(ApkUpdater.installSettingsIntent(this))
            } catch (_: Exception) {
                toast(this, R.string.update_install_permission)
                openDownloadPage()
            }
            return
        }
        doDownload(v, dialog, b)
    }

    private val installPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        val v = pendingUpdate
        val dialog = pendingUpdateDialog
        val view = pendingUpdateView
        // State is cleared before it is checked, so each settings visit resumes at most one
        // download.
        pendingUpdate = null
        pendingUpdateDialog = null
        pendingUpdateView = null
        // If the dialog was closed meanwhile, nothing resumes.
        if (v != null && dialog != null && view != null && dialog.isShowing) {
            if (ApkUpdater.canInstall(this)) {
                doDownload(v, dialog, view)
            } else {
                toast(this, R.string.update_install_permission)
                openDownloadPage()
            }
        }
    }

    private fun doDownload(v: Version, dialog: androidx.appcompat.app.AlertDialog, b: DialogUpdateBinding) {
        val start = b.btnUpdateStart
        val later = b.btnUpdateLater
        // Both buttons are disabled while downloading, so start cannot run a second download and
        // later cannot close the dialog.
        start.isEnabled = false
        start.text = getString(R.string.update_downloading)
        later.isEnabled = false
        b.updateProgressRow.visibility = View.VISIBLE
        b.updateProgress.progress = 0
        b.tvUpdatePercent.text = "0%"

        launch {
            try {
                val file = ApkUpdater.apkFile(this@MainActivity, v.versionCode)
                // Any earlier file for the same versionCode is removed before downloading again.
                if (file.exists()) file.delete()
                ApkUpdater.download(v.downloadUrl, file) { percent ->
                    b.updateProgress.progress = percent
                    b.tvUpdatePercent.text = "$percent%"
                }
                start.text = getString(R.string.update_install)
                start.isEnabled = true
                later.isEnabled = true
                // After success the start button becomes a reinstall button, in case the installer
                // is left without installing.
                start.setOnClickListener { installApk(file) }
                toast(this@MainActivity, R.string.update_download_done)
                installApk(file)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that stopping the coroutine does not show the retry
                // and error UI.
                throw e
            } catch (e: Exception) {
                start.text = getString(R.string.update_retry)
                start.isEnabled = true
                later.isEnabled = true
                // Retry reruns the whole download, resetting progress to 0.
                start.setOnClickListener { doDownload(v, dialog, b) }
                showError(getString(R.string.update_download_failed, e.message ?: "unknown"))
            }
        }
    }

    private fun installApk(file: File) {
        // A missing or zero-length file is refused before the installer is asked to open it.
        if (!file.exists() || file.length() <= 0) {
            toast(this, R.string.update_no_url)
            return
        }
        try {
            // If no installer can be started, the download page is opened instead.
            startActivity(ApkUpdater.installIntent(this, file))
        } catch (_: Exception) {
            openDownloadPage()
        }
    }

    private fun openDownloadPage() {
        try {
            // NEW_TASK lets the page open in its own task; if no app can view the link, only a
            // toast is shown.
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_PAGE))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (_: Exception) {
            toast(this, R.string.update_no_url)
        }
    }

    /**
     * Declared here, but as a property it exists before any method above uses it.
     */
    private var updateDialog: androidx.appcompat.app.AlertDialog? = null

    companion object {
        /**
         * Read in onCreate to open the notice tab instead of home.
         */
        const val EXTRA_OPEN_NOTICE = "open_notice"
        const val DOWNLOAD_PAGE = "https://forum.example/apps/"
        const val TAG_HOME = "home"
        const val TAG_FORUMS = "forums"
        const val TAG_NOTICE = "notice"
        const val TAG_PROFILE = "profile"
    }
}
