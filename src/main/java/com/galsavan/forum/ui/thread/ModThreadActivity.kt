/*
 * The moderation screen of one thread, opened from the thread's toolbar "管理" button. It reads
 * mod.permissions for the thread and shows one button per allowed action (stick, digest,
 * highlight, close, move, recycle, warn, ban) with the thread's current state; a tap sends
 * mod.thread (on/off from the current state, a forum for move, a confirm for recycle) and the
 * screen returns RESULT_OK so the thread refreshes.
 */
package com.galsavan.forum.ui.thread

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.ModPermissionsData
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.toast
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ModThreadActivity : BaseActivity() {

    private val repository = ForumRepository()
    private var tid = 0
    private lateinit var actions: LinearLayout
    private lateinit var toolbar: MaterialToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tid = intent.getIntExtra(EXTRA_TID, 0)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        toolbar = MaterialToolbar(this).apply {
            title = getString(R.string.mod_manage)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { finish() }
        }
        actions = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            val p = (16 * resources.displayMetrics.density).toInt()
            setPadding(p, p, p, p)
        }
        root.addView(toolbar)
        root.addView(ScrollView(this).apply { addView(actions) })
        setContentView(root)
        load()
    }

    private fun load() = launch {
        when (val r = repository.safe { modPermissions(tid) }) {
            is ApiResult.Success -> render(r.data)
            is ApiResult.Error -> showError(r.code, r.message)
        }
    }

    private fun render(p: ModPermissionsData) {
        actions.removeAllViews()
        if (p.canManage != 1) {
            toast(this, R.string.mod_no_permission)
            return
        }
        toolbar.subtitle = p.subject
        val s = p.state
        val on = mapOf(
            "stick" to s.displayorder, "digest" to s.digest, "highlight" to s.highlight,
            "close" to s.closed, "warn" to s.warned, "ban" to s.banned,
        )
        for (action in p.actions) {
            val label = LABELS[action] ?: continue
            val active = (on[action] ?: 0) > 0
            actions.addView(MaterialButton(this).apply {
                text = getString(label) + if (active) " ✓" else ""
                isAllCaps = false
                setOnClickListener {
                    when (action) {
                        "move" -> pickForum(p)
                        "recycle" -> MaterialAlertDialogBuilder(this@ModThreadActivity)
                            .setMessage(R.string.mod_confirm_recycle)
                            .setNegativeButton(R.string.mod_cancel, null)
                            .setPositiveButton(R.string.mod_confirm) { _, _ -> perform(action, 1) }
                            .show()
                        else -> perform(action, if (active) 0 else 1)
                    }
                }
            })
        }
    }

    private fun pickForum(p: ModPermissionsData) {
        val forums = p.forums.filter { it.fid != p.fid }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.mod_move_hint)
            .setItems(forums.map { it.name }.toTypedArray()) { _, i -> perform("move", null, forums[i].fid) }
            .setNegativeButton(R.string.mod_cancel, null)
            .show()
    }

    private fun perform(action: String, value: Int?, fid: Int? = null) = launch {
        when (val r = repository.safe { modThread(tid, action, value, fid) }) {
            is ApiResult.Success -> {
                toast(this, R.string.mod_action_done)
                setResult(RESULT_OK)
                if (action == "recycle") finish() else load()
            }
            is ApiResult.Error -> showError(r.code, r.message)
        }
    }

    companion object {
        const val EXTRA_TID = "tid"

        private val LABELS = mapOf(
            "stick" to R.string.mod_action_stick,
            "digest" to R.string.mod_action_digest,
            "highlight" to R.string.mod_action_highlight,
            "close" to R.string.mod_action_close,
            "move" to R.string.mod_action_move,
            "recycle" to R.string.mod_action_recycle,
            "warn" to R.string.mod3_warn_title,
            "ban" to R.string.mod3_ban_title,
        )

        fun open(activity: AppCompatActivity, tid: Int, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(Intent(activity, ModThreadActivity::class.java).putExtra(EXTRA_TID, tid))
        }
    }
}
