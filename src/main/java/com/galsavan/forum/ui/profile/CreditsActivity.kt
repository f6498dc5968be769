/*
 * Shows a credit total and its per-dimension rows, both passed in as Intent extras, then adds
 * buttons that lead to the exchange and history screens. Callers use open, which turns the row
 * list into JSON with Gson. onCreate reads that JSON back as an array and builds one view per row
 * with CreditPalette.row. The screen keeps no state beyond its binding, so recreating it rebuilds
 * every row from the same extras.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.galsavan.forum.R
import com.galsavan.forum.data.CreditValue
import com.galsavan.forum.databinding.ActivityCreditsBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.common.CreditPalette
import com.galsavan.forum.util.ThemeManager

/** Per-dimension credit breakdown screen. */
class CreditsActivity : BaseActivity() {

    private lateinit var binding: ActivityCreditsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreditsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        ThemeManager.tintSolid(binding.creditsTop, this)
        ThemeManager.tintSolid(binding.creditsHeader, this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnCreditsRule.setOnClickListener { CreditRulesActivity.open(this) }

        // A missing extra defaults to 0, so the total then shows "0".
        val total = intent.getIntExtra(EXTRA_TOTAL, 0)
        // Deserialize to the array form, then convert to a List; malformed input yields no rows.
        val rows = try {
            // A missing extra becomes an empty string. Gson returns null for empty input, so the
            // safe call and orEmpty turn that into an empty list without throwing.
            Gson().fromJson(intent.getStringExtra(EXTRA_ROWS) ?: "", Array<CreditValue>::class.java)?.toList().orEmpty()
        } catch (e: Exception) { emptyList() }

        binding.tvTotal.text = total.toString()
        // The empty message depends only on the rows. Both buttons below are still added when
        // there are none.
        binding.tvEmpty.isVisible = rows.isEmpty()
        // Rows appear in the same order as the list given to open.
        rows.forEach { binding.creditRows.addView(CreditPalette.row(this, it)) }

        // Exchange entry, placed beneath the dimension rows.
        val exchange = MaterialButton(this).apply {
            text = getString(R.string.credits_exchange_entry)
            isAllCaps = false
            setTextColor(Color.WHITE)
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.primary)
            // Converts 10dp to pixels. At density 2.0 this gives 20px, and toInt truncates any
            // fraction.
            cornerRadius = (10 * resources.displayMetrics.density).toInt()
            setOnClickListener { CreditExchangeActivity.open(this@CreditsActivity) }
        }
        binding.creditRows.addView(
            exchange,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = (12 * resources.displayMetrics.density).toInt()
            }
        )

        // Credit history (积分明细) entry, styled like the exchange entry.
        val logs = MaterialButton(this).apply {
            text = getString(R.string.credits_log_entry)
            isAllCaps = false
            setTextColor(Color.WHITE)
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.primary)
            cornerRadius = (10 * resources.displayMetrics.density).toInt()
            setOnClickListener { CreditLogsActivity.open(this@CreditsActivity) }
        }
        binding.creditRows.addView(
            logs,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // This 8dp gap is smaller than the 12dp above the exchange button, so the two
                // buttons sit closer to each other than to the rows.
                topMargin = (8 * resources.displayMetrics.density).toInt()
            }
        )
    }

    companion object {
        private const val EXTRA_TOTAL = "credits_total"
        private const val EXTRA_ROWS = "credits_rows"

        /**
         * The rows travel as one JSON string. CreditValue must round-trip through Gson for
         * onCreate to rebuild them, and a list that cannot be parsed shows as empty rather than
         * crashing.
         */
        fun open(context: Context, total: Int, rows: List<CreditValue>) {
            context.startActivity(
                Intent(context, CreditsActivity::class.java)
                    .putExtra(EXTRA_TOTAL, total)
                    .putExtra(EXTRA_ROWS, Gson().toJson(rows))
            )
        }
    }
}
