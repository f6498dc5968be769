/*
 * The member centre: tasks (tab 0), medals (tab 1) and magic items (tab 2), one section per
 * opening, chosen by open(context, tab). The four sub-tabs of the layout filter the section: tasks
 * by their state (available, in progress, done, failed), medals as all medals or my medals, magic
 * items as the shop or the ones I own. load() fetches the section through the request lambdas of
 * the shard files; every action (apply, draw, medal apply, buy, use) runs through executeAction,
 * which shows the loading veil, hands the result to the action's toast/done callback and reloads.
 */
package com.galsavan.forum.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.MagicItem
import com.galsavan.forum.data.MagicListData
import com.galsavan.forum.data.MedalItem
import com.galsavan.forum.data.MedalListData
import com.galsavan.forum.data.MedalMineData
import com.galsavan.forum.data.TaskItem
import com.galsavan.forum.data.TaskListData
import com.galsavan.forum.databinding.ActivityCenterBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.common.CenterDialog
import com.galsavan.forum.util.ThemeManager
import com.google.android.material.button.MaterialButton

/**
 * One section per opening, picked by the tab extra. Its sub-tabs either choose what load() fetches
 * or filter the reply before rendering.
 */
class CenterActivity : BaseActivity() {

    private lateinit var binding: ActivityCenterBinding
    internal val repository = ForumRepository()
    /** 0 任务, 1 勋章, 2 道具 */
    private var section = 0
    /** Selected sub-tab, 0..3. */
    private var sub = 0
    /**
     * Label and underline pairs. Index i matches the sub value that selectTab(i) stores.
     */
    private lateinit var tabs: List<Pair<TextView, View>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Clamped so that a missing or out-of-range extra still picks a section: 5 gives 2, -1
        // gives 0, and no extra gives 0.
        section = intent.getIntExtra(EXTRA_TAB, 0).coerceIn(0, 2)
        // TITLES is indexed by section, which the clamp keeps in 0..2.
        binding.toolbar.setTitle(TITLES[section])
        tabs = listOf(
            binding.tabAvailable to binding.tabBarAvailable,
            binding.tabProgress to binding.tabBarProgress,
            binding.tabDone to binding.tabBarDone,
            binding.tabFailed to binding.tabBarFailed,
        )
        // Tasks have four labels while medals and magic have two, so tabs 2 and 3 are hidden in
        // those sections.
        val labels = TAB_LABELS[section]
        tabs.forEachIndexed { i, (label, bar) ->
            val shown = i < labels.size
            label.visibility = if (shown) View.VISIBLE else View.GONE
            bar.visibility = if (shown) View.VISIBLE else View.GONE
            if (shown) label.setText(labels[i])
            // The listener is also set on hidden tabs, but a GONE view takes no clicks.
            label.setOnClickListener { selectTab(i) }
        }
        // The first selection also triggers the first load.
        selectTab(0)
    }

    private fun selectTab(i: Int) {
        // sub is set before load(), which snapshots it to drop replies for a tab left in the
        // meantime.
        sub = i
        val primary = ThemeManager.primary(this)
        tabs.forEachIndexed { j, (label, bar) ->
            label.setTextColor(if (j == i) primary else ContextCompat.getColor(this, R.color.text_secondary))
            // Unselected bars turn transparent rather than GONE, so the tab row keeps its layout.
            bar.setBackgroundColor(if (j == i) primary else android.graphics.Color.TRANSPARENT)
        }
        load()
    }

    /** Runs [action] behind the loading veil; on success [onDone] gets its result and the section reloads. */
    fun <T> executeAction(action: suspend () -> T, onDone: (T) -> Unit) {
        // The veil goes up before the coroutine starts, so it covers the whole call.
        showLoading()
        launch {
            // The action runs inside repository.safe, and the ApiResult it returns decides between
            // onDone and the error text.
            val r = repository.safe { executeActionBlock(action) }
            // Hidden before branching, so the veil comes down on both success and error.
            hideLoading()
            when (r) {
                is ApiResult.Success -> {
                    // onDone runs before the reload, so its toast or callback has the action's
                    // result while the old list is still on screen.
                    onDone(r.data)
                    load()
                }
                is ApiResult.Error -> showError(r.code, r.message.ifEmpty { getString(R.string.center_action_failed) })
            }
        }
    }

    private fun load() {
        // For medals, sub 0 fetches all medals and sub 1 fetches mine. Tasks and magic make the
        // same request for every sub and filter in their render function.
        val request: suspend () -> Any? = when (section) {
            0 -> taskListRequest(this)
            1 -> if (sub == 0) medalListRequest(this) else medalMineRequest(this)
            else -> magicListRequest(this)
        }
        // If the same tab is chosen twice, both replies pass the check below. Each one clears the
        // container before rendering, so the last to arrive wins.
        val forSub = sub
        launch {
            val r = repository.safe { ExecuteActionRequest(request)() }
            // A reply for a sub-tab left in the meantime is dropped.
            if (forSub != sub) return@launch
            // Cleared on error too, so the failure line replaces the old list.
            binding.centerContainer.removeAllViews()
            when (r) {
                is ApiResult.Success -> when (val d = r.data) {
                    is TaskListData -> renderTasks(d)
                    is MedalListData -> renderMedals(d)
                    is MedalMineData -> renderMyMedals(d)
                    is MagicListData -> renderMagic(d)
                }
                is ApiResult.Error -> {
                    // An empty message falls back to center_load_failed for the on-page line.
                    empty(r.message.ifEmpty { getString(R.string.center_load_failed) })
                    showError(r.code, r.message)
                }
            }
        }
    }

    // ── 任务 ──
    // my_status: -1 未申请, 0 进行中, 1 已完成, 2 已失败

    private fun renderTasks(d: TaskListData) {
        // Maps the sub-tab onto my_status: sub 0 wants -1, 1 wants 0, 2 wants 1, and 3 wants 2.
        val wanted = when (sub) { 0 -> -1; 1 -> 0; 2 -> 1; else -> 2 }
        val list = d.items.filter { it.myStatus == wanted }
        // empty() returns Unit, so this adds the placeholder and ends the render in one step.
        if (list.isEmpty()) return empty(getString(R.string.center_empty))
        for (t in list) {
            val meta = buildList {
                if (t.reward.isNotEmpty()) add(getString(R.string.center_task_reward, t.reward))
                add(getString(R.string.center_task_people, t.applicants, t.achievers))
                // Progress is shown only for tasks that are in progress.
                if (t.myStatus == 0) add(getString(R.string.center_task_progress, t.progress))
            }.joinToString("\n")
            // Untaken tasks get apply and tasks in progress get draw; done and failed tasks get no
            // button.
            val button = when (t.myStatus) {
                -1 -> getString(R.string.center_task_apply) to { confirmTask(t, true) }
                0 -> getString(R.string.center_task_draw) to { confirmTask(t, false) }
                else -> null
            }
            row(t.name, t.description, meta, button)
        }
    }

    private fun confirmTask(t: TaskItem, apply: Boolean) {
        // The same dialog serves both actions. apply picks the title, and ConfirmTaskAction
        // receives the flag and the task id.
        CenterDialog.show(
            context = this,
            iconRes = R.drawable.ic_center_task,
            title = getString(if (apply) R.string.center_task_apply else R.string.center_task_draw),
            message = t.name,
            positive = getString(R.string.center_confirm),
            negative = getString(R.string.cancel),
            onPositive = ConfirmHandler(ConfirmTaskAction(apply, this, t.taskId)),
        )
    }

    // ── 勋章 ──

    private fun renderMedals(d: MedalListData) {
        if (d.items.isEmpty()) return empty(getString(R.string.center_empty))
        for (m in d.items) {
            // Ownership wins over type: an owned medal shows the owned line whatever its type.
            // Otherwise type 1 shows the price, 2 shows by application, and any other type shows
            // by admin.
            val meta = when {
                m.owned == 1 -> getString(R.string.center_medal_owned)
                m.type == 1 -> getString(R.string.center_medal_price, m.price)
                m.type == 2 -> getString(R.string.center_medal_by_apply)
                else -> getString(R.string.center_medal_by_admin)
            }
            // The apply button appears only when owned is 0 and type isn't 0.
            val button = if (m.owned == 0 && m.type != 0) getString(R.string.center_medal_apply) to { confirmMedal(m) } else null
            row(m.name, m.description, meta, button)
        }
    }

    private fun confirmMedal(m: MedalItem) {
        // The positive button runs medalApplyAction through executeAction, so the veil, the error
        // text and the reload all come from there.
        CenterDialog.show(
            context = this,
            iconRes = R.drawable.ic_center_medal,
            title = getString(R.string.center_medal_apply),
            message = m.name,
            positive = getString(R.string.center_confirm),
            negative = getString(R.string.cancel),
            onPositive = ConfirmHandler { executeAction(medalApplyAction(this, m.medalId), MedalApplyToast(this)) },
        )
    }

    private fun renderMyMedals(d: MedalMineData) {
        if (d.items.isEmpty()) return empty(getString(R.string.center_medal_none))
        // My medals are listed without meta or a button.
        for (m in d.items) row(m.name, m.description, "", null)
    }

    // ── 道具 ──

    private fun renderMagic(d: MagicListData) {
        // The shop shows every item; the owned view keeps only items with myNum above zero.
        val list = if (sub == 0) d.items else d.items.filter { it.myNum > 0 }
        // The shop and owned views have different empty texts.
        if (list.isEmpty()) return empty(getString(if (sub == 0) R.string.center_empty else R.string.center_magic_none))
        for (m in list) {
            val meta = listOf(
                getString(R.string.center_magic_price, m.unitPrice, m.creditTitle),
                getString(R.string.center_magic_stock, m.stock, m.myNum),
            ).joinToString("\n")
            // Shop rows offer buy and owned rows offer use.
            val button = if (sub == 0) getString(R.string.center_magic_buy) to { buyDialog(m) }
            else getString(R.string.center_magic_use) to { useDialog(m) }
            row(m.name, m.description, meta, button)
        }
    }

    private fun buyDialog(m: MagicItem) {
        // Starts at 1. TYPE_CLASS_NUMBER without the signed flag takes digits only.
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText("1")
            setHint(R.string.center_magic_num_hint)
        }
        // The summary shows the unit price and the balance in the item's credit unit. The input
        // field and the price go to BuyDialogConfirm.
        CenterDialog.show(
            context = this,
            iconRes = R.drawable.ic_center_magic,
            title = getString(R.string.center_magic_buy),
            message = m.name,
            positive = getString(R.string.center_magic_buy),
            negative = getString(R.string.cancel),
            onPositive = BuyDialogConfirm(this, m, input, m.unitPrice, m.creditTitle),
            summary = listOf(
                getString(R.string.center_magic_unit) to "${m.unitPrice} ${m.creditTitle}",
                getString(R.string.center_magic_balance) to "${m.balance} ${m.creditTitle}",
            ),
            customView = input,
        )
    }

    /**
     * The use form has a numeric field and a single-line field. Both go to UseDialogConfirm along
     * with the item's magicId.
     */
    private fun useDialog(m: MagicItem) {
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val tid = EditText(this).apply { inputType = InputType.TYPE_CLASS_NUMBER; setHint(R.string.center_magic_tid_hint) }
        val user = EditText(this).apply { setSingleLine(); setHint(R.string.center_magic_user_hint) }
        form.addView(tid)
        form.addView(user)
        CenterDialog.show(
            context = this,
            iconRes = R.drawable.ic_center_magic,
            title = getString(R.string.center_magic_use),
            message = m.name,
            positive = getString(R.string.center_magic_use),
            negative = getString(R.string.cancel),
            onPositive = UseDialogConfirm(this, m.magicId, tid, user),
            customView = form,
        )
    }

    // ── rows ──

    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    /**
     * A centred placeholder in the secondary colour, added below anything already in the
     * container.
     */
    private fun empty(text: String) {
        binding.centerContainer.addView(TextView(this).apply {
            this.text = text
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            setPadding(dp(16), dp(32), dp(16), dp(32))
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * One card per item: the title, then the description and the meta, each only when non-empty,
     * then the optional button given as a label and a click action.
     */
    private fun row(title: String, desc: String, meta: String, button: Pair<String, () -> Unit>?) {
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(12), dp(16), dp(12))
        }
        ThemeManager.materialCard(card, this)
        card.addView(TextView(this).apply {
            text = title
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        })
        // Empty strings are skipped, so my medals, whose meta is empty, get no blank line.
        for (line in listOf(desc, meta)) if (line.isNotEmpty()) card.addView(TextView(this).apply {
            text = line
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            setPadding(0, dp(4), 0, 0)
        })
        if (button != null) card.addView(MaterialButton(this).apply {
            text = button.first
            backgroundTintList = android.content.res.ColorStateList.valueOf(ThemeManager.primary(context))
            setOnClickListener { button.second() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(8) })
        // 12dp side margins and 6dp top and bottom, so neighbouring cards sit 12dp apart.
        binding.centerContainer.addView(card, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { setMargins(dp(12), dp(6), dp(12), dp(6)) })
    }

    companion object {
        /**
         * The intent extra key that onCreate reads.
         */
        private const val EXTRA_TAB = "tab"
        private val TITLES = intArrayOf(R.string.center_title_task, R.string.center_title_medal, R.string.center_title_magic)
        /**
         * Indexed by section. Mapping to List gives labels.size, which sets how many tabs show.
         */
        private val TAB_LABELS = listOf(
            intArrayOf(R.string.center_tab_available, R.string.center_tab_progress, R.string.center_tab_done, R.string.center_tab_failed),
            intArrayOf(R.string.center_tab_medals, R.string.center_tab_my_medals),
            intArrayOf(R.string.center_tab_magic_shop, R.string.center_tab_my_magic),
        ).map { it.toList() }

        /** tab: 0 任务, 1 勋章, 2 道具 */
        fun open(context: Context, tab: Int) {
            // tab is passed on unchecked; onCreate clamps it.
            context.startActivity(Intent(context, CenterActivity::class.java).putExtra(EXTRA_TAB, tab))
        }
    }
}
