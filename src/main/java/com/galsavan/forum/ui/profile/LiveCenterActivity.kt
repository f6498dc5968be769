/*
 * The live-stream task centre (直播认证中心), its view built in code. live.config gives whether the
 * module is there and on, the reward, the minimum and expected minutes, the pass ratio and the
 * platforms; live.tasks lists the user's submitted streams with their progress and state. The user
 * submits a stream as proof (platform, room url, start time, minutes: live.submit) and, for a task
 * the server marks claimable, claims the reward with a proof link and note (live.claim). Every
 * change reloads the task list.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.LiveConfigData
import com.galsavan.forum.data.LiveTask
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.CreditTips
import com.galsavan.forum.util.toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LiveCenterActivity : BaseActivity() {
    private val repository = ForumRepository()
    private var config = LiveConfigData()

    private lateinit var tvHero: TextView
    private lateinit var tvRules: TextView
    private lateinit var submitBox: LinearLayout
    private lateinit var spPlatform: Spinner
    private lateinit var tvPlatformHint: TextView
    private lateinit var etUrl: EditText
    private lateinit var etTime: EditText
    private lateinit var etMinutes: EditText
    private lateinit var taskBox: LinearLayout
    private lateinit var tvTasksState: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildView())
        load()
    }

    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()
    private fun color(res: Int) = ContextCompat.getColor(this, res)

    private fun label(res: Int, size: Float = 13f, bold: Boolean = false) = TextView(this).apply {
        text = getString(res)
        textSize = size
        setTextColor(color(if (bold) R.color.text_primary else R.color.text_secondary))
        if (bold) setTypeface(typeface, Typeface.BOLD)
    }

    private fun field(hintRes: Int, type: Int = InputType.TYPE_CLASS_TEXT) = EditText(this).apply {
        hint = getString(hintRes)
        inputType = type
        isSingleLine = true
    }

    private fun card() = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        background = ContextCompat.getDrawable(context, R.drawable.bg_card)
        setPadding(dp(14), dp(12), dp(14), dp(12))
    }

    private fun buildView(): View {
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        val page = ProfilePage(this, R.string.live_center_title).padBody(14, 4)
        val body = page.body
        fun block() = page.block(12)
        // 顶部：说明 + 奖励
        tvHero = TextView(this).apply { setTextColor(color(R.color.text_primary)) }
        body.addView(card().apply {
            addView(label(R.string.live_hero_sub))
            addView(tvHero)
        }, block())
        // 规则
        tvRules = TextView(this).apply { textSize = 12f; setTextColor(color(R.color.text_secondary)) }
        body.addView(card().apply {
            addView(label(R.string.live_rules_title, 15f, bold = true))
            addView(tvRules)
        }, block())
        // 提交直播
        spPlatform = Spinner(this)
        tvPlatformHint = TextView(this).apply { textSize = 12f; setTextColor(color(R.color.text_hint)) }
        etUrl = field(R.string.live_url_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
        etTime = field(R.string.live_time_hint, InputType.TYPE_CLASS_DATETIME)
        etMinutes = field(R.string.live_min_hint, InputType.TYPE_CLASS_NUMBER)
        submitBox = card().apply {
            addView(label(R.string.live_submit_title, 15f, bold = true))
            addView(label(R.string.live_submit_tip))
            addView(label(R.string.live_platform_label))
            addView(spPlatform)
            addView(tvPlatformHint)
            addView(label(R.string.live_url_label))
            addView(etUrl)
            addView(label(R.string.live_time_label))
            addView(etTime)
            addView(label(R.string.live_min_label))
            addView(etMinutes)
            addView(MaterialButton(context).apply {
                text = getString(R.string.live_btn_submit)
                setOnClickListener { submit() }
            })
        }
        body.addView(submitBox, block())
        spPlatform.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>, view: View?, position: Int, id: Long) {
                val auto = config.platforms.getOrNull(position)?.auto == 1
                tvPlatformHint.text = getString(if (auto) R.string.live_auto_hint else R.string.live_self_hint)
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>) {}
        }
        // 我的任务
        val tasksHead = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(label(R.string.live_tasks_title, 15f, bold = true), LinearLayout.LayoutParams(0, wrap, 1f))
            addView(MaterialButton(context, null, com.google.android.material.R.attr.borderlessButtonStyle).apply {
                text = getString(R.string.live_btn_refresh)
                setOnClickListener { loadTasks() }
            })
        }
        body.addView(tasksHead, block())
        body.addView(label(R.string.live_tasks_tip))
        tvTasksState = TextView(this).apply { setPadding(0, dp(16), 0, dp(16)); setTextColor(color(R.color.text_hint)) }
        body.addView(tvTasksState)
        taskBox = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        body.addView(taskBox, LinearLayout.LayoutParams(match, wrap))
        return page.scrolling()
    }

    private fun load() = launch {
        when (val r = repository.safe { repository.liveConfig() }) {
            is ApiResult.Success -> {
                config = r.data
                renderConfig()
                if (config.installed == 1) loadTasks()
            }
            is ApiResult.Error -> showError(r.code, r.message)
        }
    }

    private fun renderConfig() {
        val c = config
        tvHero.text = when {
            c.installed != 1 -> getString(R.string.live_not_installed)
            c.enabled != 1 -> getString(R.string.live_disabled)
            else -> getString(R.string.live_reward_tpl, c.reward, c.creditName)
        }
        tvRules.text = listOf(
            getString(R.string.live_rule_1, c.minMinutes),
            getString(R.string.live_rule_2, c.expectMin, c.passRatio),
            getString(R.string.live_rule_3, c.maxActive),
            getString(R.string.live_rule_4),
        ).joinToString("\n")
        submitBox.visibility = if (c.installed == 1 && c.enabled == 1) View.VISIBLE else View.GONE
        spPlatform.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, c.platforms.map { it.name })
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
    }

    private fun loadTasks() = launch {
        tvTasksState.visibility = View.VISIBLE
        tvTasksState.text = getString(R.string.loading)
        when (val r = repository.safe { repository.liveTasks() }) {
            is ApiResult.Success -> renderTasks(r.data.list)
            is ApiResult.Error -> {
                tvTasksState.visibility = View.GONE
                showError(r.code, r.message)
            }
        }
    }

    private fun renderTasks(tasks: List<LiveTask>) {
        taskBox.removeAllViews()
        tvTasksState.text = getString(R.string.live_empty)
        tvTasksState.visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
        tasks.forEach { t ->
            taskBox.addView(card().apply {
                addView(TextView(context).apply {
                    text = getString(R.string.live_task_room_tpl, config.platforms.find { it.key == t.platform }?.name ?: t.platform, t.room)
                    setTextColor(color(R.color.text_primary))
                    setTypeface(typeface, Typeface.BOLD)
                })
                addView(TextView(context).apply {
                    text = getString(R.string.live_task_time_tpl, t.start)
                    textSize = 12f
                    setTextColor(color(R.color.text_secondary))
                })
                addView(TextView(context).apply {
                    text = getString(R.string.live_task_progress_tpl, t.liveMin, t.expectMin, t.statusLabel) +
                        if (t.verdict.isNotEmpty()) " · ${t.verdict}" else ""
                    textSize = 12f
                    setTextColor(color(R.color.text_secondary))
                })
                if (t.claimable == 1 && t.claimed == 0) addView(MaterialButton(context).apply {
                    text = getString(R.string.live_btn_claim)
                    setOnClickListener { claim() }
                })
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = dp(8) })
        }
    }

    private fun submit() {
        val platform = config.platforms.getOrNull(spPlatform.selectedItemPosition)?.key
        val url = etUrl.text.toString().trim()
        val time = etTime.text.toString().trim()
        val minutes = etMinutes.text.toString().toIntOrNull() ?: 0
        if (platform == null || url.isEmpty() || time.isEmpty() || minutes <= 0) {
            toast(R.string.live_submit_incomplete)
            return
        }
        launch {
            showLoading()
            val r = repository.safe { repository.liveSubmit(url, time, minutes, platform) }
            hideLoading()
            when (r) {
                is ApiResult.Success -> {
                    toast(r.data.msg.ifEmpty { getString(R.string.live_submit_done) })
                    etUrl.setText("")
                    etTime.setText("")
                    etMinutes.setText("")
                    loadTasks()
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    /** 领奖：填写凭证链接与备注。 */
    private fun claim() {
        val proof = field(R.string.live_proof_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
        val note = field(R.string.live_note_hint)
        val box = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(8), dp(20), 0)
            addView(label(R.string.live_proof_label))
            addView(proof)
            addView(label(R.string.live_note_label))
            addView(note)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.live_claim_title)
            .setView(box)
            .setPositiveButton(R.string.live_btn_claim_confirm) { _, _ ->
                val url = proof.text.toString().trim()
                if (url.isEmpty()) toast(R.string.live_proof_hint) else doClaim(url, note.text.toString().trim())
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun doClaim(proofUrl: String, proofNote: String) = launch {
        showLoading()
        val r = repository.safe { repository.liveClaim(proofUrl, proofNote) }
        hideLoading()
        when (r) {
            is ApiResult.Success -> {
                val d = r.data
                if (d.reward > 0) CreditTips.reward(this, d.reward, d.creditName)
                else toast(d.msg.ifEmpty { getString(R.string.live_claim_done) })
                loadTasks()
            }
            is ApiResult.Error -> showError(r.code, r.message)
        }
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, LiveCenterActivity::class.java))
        }
    }
}
