/*
 * The credit log (积分明细), its view built in code: the signed-in user's credit changes, newest
 * first, through repository.creditLog (user.info with credit_log=1), 20 a page. Each entry shows
 * its title, its time and one coloured chip per credit it changed; a "more" button below the list
 * loads the next page while the server reports has_more.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.CreditLogItem
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.TimeUtil
import com.google.android.material.button.MaterialButton

/**
 * Builds its whole layout in code, then loads page 1 at once. Each loadNext asks for the page
 * after the last one that loaded, appends that page's rows below the ones already shown, and then
 * decides from the reply whether to show the empty text and the "more" button. The page number
 * moves on only after a successful reply, so pressing "more" after a failure asks for the same
 * page again. The loading flag keeps a second request from starting while one is still running.
 */
class CreditLogsActivity : BaseActivity() {
    private val repository = ForumRepository()
    /** 最后一次成功加载的页码；0 表示还没有。 */
    private var page = 0
    /**
     * Set before the request and cleared as soon as its reply arrives, success or error. While it
     * is true, loadNext returns at once, so a fast double tap on "more" cannot add the same page
     * twice.
     */
    private var loading = false

    private lateinit var listBox: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var btnMore: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildView())
        loadNext()
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel: at density 2.75, dp(14) = 14 × 2.75 +
     * 0.5 = 39.0, which gives 39 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()
    private fun color(res: Int) = ContextCompat.getColor(this, res)

    private fun buildView(): View {
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        // This local page is the ProfilePage and hides the Int page field inside buildView, so a
        // page number must not be used in this method.
        val page = ProfilePage(this, R.string.credits_log_title).padBody(14, 10)
        val body = page.body
        body.addView(TextView(this).apply {
            text = getString(R.string.credits_log_intro)
            textSize = 13f
            setTextColor(color(R.color.text_secondary))
        })
        listBox = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        body.addView(listBox, LinearLayout.LayoutParams(match, wrap))
        tvState = TextView(this).apply {
            gravity = Gravity.CENTER
            setPadding(0, dp(24), 0, dp(24))
            setTextColor(color(R.color.text_hint))
        }
        body.addView(tvState, LinearLayout.LayoutParams(match, wrap))
        btnMore = MaterialButton(this).apply {
            text = getString(R.string.credits_log_more)
            visibility = View.GONE
            setOnClickListener { loadNext() }
        }
        body.addView(btnMore, LinearLayout.LayoutParams(match, wrap))
        return page.scrolling()
    }

    private fun loadNext() {
        if (loading) return
        loading = true
        // The button stays hidden until the reply arrives, which is a second guard against a
        // repeated tap.
        btnMore.visibility = View.GONE
        tvState.visibility = View.VISIBLE
        tvState.text = getString(R.string.credits_log_loading)
        launch {
            // Example: after pages 1 and 2 have loaded, page is 2 and this asks for 3. If that
            // request fails, page stays 2, and the next call asks for 3 again.
            val next = page + 1
            val r = repository.safe { repository.creditLog(next) }
            loading = false
            when (r) {
                is ApiResult.Success -> {
                    val data = r.data
                    page = next
                    data?.items.orEmpty().forEach { listBox.addView(entry(it)) }
                    // Emptiness is judged by all rows shown, not by this reply alone. A later page
                    // with no items therefore does not bring up the empty text under rows that are
                    // already there.
                    val empty = listBox.childCount == 0
                    tvState.text = if (empty) getString(R.string.credits_log_empty) else ""
                    tvState.visibility = if (empty) View.VISIBLE else View.GONE
                    // A null body or any hasMore other than 1 hides the button, and then no
                    // further page can be loaded.
                    btnMore.visibility = if (data != null && data.hasMore == 1) View.VISIBLE else View.GONE
                }
                is ApiResult.Error -> {
                    tvState.visibility = View.GONE
                    // The button is offered again only when some page has already loaded. When the
                    // first page fails, the screen shows just the intro above the error that
                    // showError reports.
                    btnMore.visibility = if (page > 0) View.VISIBLE else View.GONE
                    showError(r.code, r.message)
                }
            }
        }
    }

    /**
     * Builds one row of the list: the bold title, the formatted time, and a horizontal strip with
     * one chip for each credit change.
     */
    private fun entry(item: CreditLogItem): View = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        background = ContextCompat.getDrawable(context, R.drawable.bg_credits_row)
        setPadding(dp(14), dp(12), dp(14), dp(12))
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { topMargin = dp(10) }
        addView(TextView(context).apply {
            text = item.title
            textSize = 15f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(color(R.color.text_primary))
        })
        addView(TextView(context).apply {
            text = getString(R.string.credits_log_time, TimeUtil.dateTime(item.dateline))
            textSize = 12f
            setTextColor(color(R.color.text_secondary))
        })
        val chips = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dp(6), 0, 0)
        }
        item.changes.forEach { c ->
            val loss = c.amount < 0
            chips.addView(TextView(context).apply {
                // The sign of a loss comes from the number itself. An amount of 3 shows as "+3",
                // an amount of -5 shows as "-5", and the unit follows in both cases.
                text = getString(R.string.credits_rule_reward, c.title, (if (loss) "" else "+") + c.amount + c.unit)
                textSize = 12f
                setTextColor(color(if (loss) R.color.credits_rule_penalty_text else R.color.credits_rule_reward_text))
                background = GradientDrawable().apply {
                    setColor(color(if (loss) R.color.credits_rule_penalty_bg else R.color.credits_rule_reward_bg))
                    cornerRadius = dp(6).toFloat()
                }
                setPadding(dp(8), dp(3), dp(8), dp(3))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = dp(6) })
        }
        addView(chips)
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, CreditLogsActivity::class.java))
        }
    }
}
