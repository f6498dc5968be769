/*
 * The share sheet of a thread and its targets: WeChat friends, Moments, QQ, QZone, the system share
 * chooser, copy link, and the report / block entries that the caller handles. The WeChat and QQ
 * client SDKs can't be had here, so the four app targets are plain stand-ins: each hands the
 * thread's title and link to that app by a plain send intent when the app is installed, and
 * otherwise says it is missing (false for WeChat, an IUiListener error for QQ / QZone).
 */
package com.galsavan.forum.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.data.Thread
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

object ShareHelper {

    enum class Action { WECHAT, MOMENTS, QQ, QZONE, SYSTEM, REPORT, BLOCK, COPY }

    private const val PKG_WECHAT = "com.tencent.mm"
    private const val PKG_QQ = "com.tencent.mobileqq"

    private val LABELS = linkedMapOf(
        Action.WECHAT to R.string.share_action_wechat,
        Action.MOMENTS to R.string.share_action_moments,
        Action.QQ to R.string.share_action_qq,
        Action.QZONE to R.string.share_action_qzone,
        Action.SYSTEM to R.string.share_action_system,
        Action.COPY to R.string.share_action_copy,
        Action.REPORT to R.string.share_action_report,
        Action.BLOCK to R.string.share_action_block,
    )

    /** The thread's web link, as MediaRouter recognises it (viewthread + tid). */
    fun cardUrl(tid: Int): String = "${ApiClient.baseUrl}forum.php?mod=viewthread&tid=$tid"

    private fun text(thread: Thread): String = thread.subject + "\n" + cardUrl(thread.tid)

    fun showSheet(activity: Activity, thread: Thread, onAction: (Action) -> Unit) {
        val actions = LABELS.keys.toList()
        MaterialAlertDialogBuilder(activity)
            .setTitle(thread.subject)
            .setItems(actions.map { activity.getString(LABELS.getValue(it)) }.toTypedArray()) { _, i ->
                onAction(actions[i])
            }
            .setNegativeButton(R.string.share_cancel, null)
            .show()
    }

    private fun installed(context: Context, pkg: String): Boolean =
        runCatching { context.packageManager.getPackageInfo(pkg, 0) }.isSuccess

    private fun sendTo(activity: Activity, thread: Thread, pkg: String?): Boolean {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, thread.subject)
            .putExtra(Intent.EXTRA_TEXT, text(thread))
        if (pkg != null) intent.setPackage(pkg)
        return runCatching {
            activity.startActivity(if (pkg == null) Intent.createChooser(intent, thread.subject) else intent)
        }.isSuccess
    }

    fun shareWechat(activity: Activity, thread: Thread): Boolean =
        installed(activity, PKG_WECHAT) && sendTo(activity, thread, PKG_WECHAT)

    fun shareMoments(activity: Activity, thread: Thread): Boolean =
        installed(activity, PKG_WECHAT) && sendTo(activity, thread, PKG_WECHAT)

    fun shareSystem(activity: Activity, thread: Thread): Boolean = sendTo(activity, thread, null)

    fun shareToQq(activity: Activity, thread: Thread, listener: IUiListener) = shareQq(activity, thread, listener)

    fun shareToQzone(activity: Activity, thread: Thread, listener: IUiListener) = shareQq(activity, thread, listener)

    private fun shareQq(activity: Activity, thread: Thread, listener: IUiListener) {
        if (installed(activity, PKG_QQ) && sendTo(activity, thread, PKG_QQ)) listener.onComplete(null)
        else listener.onError(UiError(-6, activity.getString(R.string.share_qq_missing), null))
    }

    fun copyLink(activity: Activity, thread: Thread) {
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(thread.subject, text(thread)))
        toast(activity, R.string.share_link_copied)
    }

    /** The QQ SDK reports through onActivityResult; the stand-in answers at once, so nothing waits here. */
    @Suppress("UNUSED_PARAMETER")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
