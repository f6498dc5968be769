/*
 * Exchange between credit kinds (积分兑换), its view built in code. credit.exchange gives the
 * settings: whether exchange is on, the tax, the balance that must stay after paying, and each
 * credit's ratio, balance and whether it may be paid out / received. The user picks the credit to
 * pay and the one to receive and the amount to receive; the cost shown, amount × ratio(to) /
 * ratio(from) × (1 + tax) rounded up, is only a preview: credit.convert does the exchange and the
 * server checks the balance. The answer's items replace the shown balances.
 */
package com.galsavan.forum.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.CreditExchangeData
import com.galsavan.forum.data.CreditItem
import com.galsavan.forum.data.CreditValue
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.common.CreditPalette
import com.galsavan.forum.util.CreditTips
import com.galsavan.forum.util.toast
import com.google.android.material.button.MaterialButton
import kotlin.math.ceil

/**
 * The spinners' positions index into outs and ins, not into settings.items. Every lookup and
 * selection goes through those two filtered lists.
 */
class CreditExchangeActivity : BaseActivity() {
    private val repository = ForumRepository()
    /**
     * This holds empty defaults until load() answers. submit() and preview() read settings.tax
     * from it.
     */
    private var settings = CreditExchangeData()
    private var outs: List<CreditItem> = emptyList()
    private var ins: List<CreditItem> = emptyList()

    private lateinit var balanceBox: LinearLayout
    private lateinit var spFrom: Spinner
    private lateinit var spTo: Spinner
    private lateinit var etAmount: EditText
    private lateinit var tvCost: TextView
    private lateinit var tvRules: TextView
    private lateinit var btnSubmit: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildView())
        load()
    }

    /**
     * Rounds to the nearest pixel. For example, 3 at density 1.5 gives 5.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()
    private fun color(res: Int) = ContextCompat.getColor(this, res)

    private fun buildView(): View {
        val page = ProfilePage(this, R.string.credit_exchange_title).padBody(14, 10)
        val body = page.body
        fun block() = page.block(10)
        body.addView(TextView(this).apply {
            text = getString(R.string.credit_exchange_subtitle)
            setTextColor(color(R.color.text_secondary))
        })
        balanceBox = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        body.addView(balanceBox, block())

        spFrom = Spinner(this)
        spTo = Spinner(this)
        body.addView(spFrom, block())
        body.addView(MaterialButton(this, null, com.google.android.material.R.attr.borderlessButtonStyle).apply {
            text = getString(R.string.credit_exchange_swap)
            setOnClickListener { swap() }
        }, block())
        body.addView(TextView(this).apply {
            text = getString(R.string.credit_exchange_to)
            setTextColor(color(R.color.text_secondary))
        }, block())
        body.addView(spTo, block())
        etAmount = EditText(this).apply {
            hint = getString(R.string.credits_dialog_hint)
            inputType = InputType.TYPE_CLASS_NUMBER
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Each edit recomputes the cost preview.
                override fun afterTextChanged(s: Editable?) = preview()
            })
        }
        body.addView(etAmount, block())
        tvCost = TextView(this).apply { setTextColor(color(R.color.text_primary)) }
        body.addView(tvCost, block())
        btnSubmit = MaterialButton(this).apply {
            text = getString(R.string.credit_exchange_submit)
            // The button stays disabled until render() sees exchange switched on and both lists
            // non-empty.
            isEnabled = false
            setOnClickListener { submit() }
        }
        body.addView(btnSubmit, block())
        body.addView(TextView(this).apply {
            text = getString(R.string.credit_exchange_rule_title)
            setTextColor(color(R.color.text_primary))
        }, block())
        tvRules = TextView(this).apply {
            textSize = 12f
            setTextColor(color(R.color.text_secondary))
        }
        body.addView(tvRules, block())
        val onPick = object : AdapterView.OnItemSelectedListener {
            // Selection changes, including those caused by setting an adapter or calling
            // setSelection, refresh the preview.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) = preview()
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        spFrom.onItemSelectedListener = onPick
        spTo.onItemSelectedListener = onPick
        return page.scrolling()
    }

    private fun load() = launch {
        when (val r = repository.safe { repository.creditExchange() }) {
            is ApiResult.Success -> render(r.data)
            is ApiResult.Error -> showError(r.code, r.message)
        }
    }

    private fun render(data: CreditExchangeData) {
        settings = data
        showBalances(data.items)
        // A credit may appear in both lists, in one, or in neither. Neither case is an error.
        outs = data.items.filter { it.allowOut == 1 }
        ins = data.items.filter { it.allowIn == 1 }
        spFrom.adapter = adapter(outs)
        spTo.adapter = adapter(ins)
        // 默认收入一项与支出不同
        ins.indexOfFirst { it.id != outs.firstOrNull()?.id }.takeIf { it >= 0 }?.let { spTo.setSelection(it) }
        tvRules.text = if (data.enabled == 1) {
            // Only credits with a positive ratio are listed. The tax is shown as a percentage:
            // 0.05 gives "5" and 0.025 gives "2.5".
            data.items.filter { it.ratio > 0 }.joinToString("\n") { "${it.title}：1 ${it.unit} = ${fmt(it.ratio)}" } + "\n" +
                getString(R.string.credit_exchange_rules, fmt(data.tax * 100), data.minBalance)
        } else getString(R.string.credit_exchange_disabled)
        btnSubmit.isEnabled = data.enabled == 1 && outs.isNotEmpty() && ins.isNotEmpty()
        preview()
    }

    private fun showBalances(items: List<CreditItem>) {
        balanceBox.removeAllViews()
        items.forEach {
            // Each credit is turned into a CreditValue keyed "extcredits" plus its id, so the
            // shared palette row can draw it.
            balanceBox.addView(CreditPalette.row(this, CreditValue(it.id, "extcredits${it.id}", it.title, it.unit, it.balance)))
        }
    }

    private fun adapter(items: List<CreditItem>) = ArrayAdapter(
        this, android.R.layout.simple_spinner_item,
        items.map { getString(R.string.credit_exchange_option, it.title, it.balance, it.unit) },
    ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

    /**
     * Whole values drop the decimal part, so 3.0 gives "3" while 2.5 stays "2.5".
     */
    private fun fmt(v: Double): String = if (v == Math.floor(v)) v.toLong().toString() else v.toString()

    /**
     * With an empty list, selectedItemPosition is -1, and getOrNull returns null instead of
     * throwing.
     */
    private fun from(): CreditItem? = outs.getOrNull(spFrom.selectedItemPosition)
    private fun to(): CreditItem? = ins.getOrNull(spTo.selectedItemPosition)

    /** 预估花费：数量 × 收入比率 / 支出比率 × (1 + 手续费)，向上取整。 */
    private fun cost(from: CreditItem, to: CreditItem, amount: Int): Int =
        ceil(amount * to.ratio / from.ratio * (1 + settings.tax) - 1e-9).toInt()

    private fun preview() {
        val from = from()
        val to = to()
        val amount = etAmount.text.toString().toIntOrNull() ?: 0
        // The text is blank while anything is missing or invalid. An empty field parses to 0, and
        // a non-positive from.ratio is excluded before cost() divides by it.
        tvCost.text = if (from == null || to == null || amount <= 0 || from.ratio <= 0) "" else
            getString(R.string.credit_exchange_tax, cost(from, to, amount), from.title, fmt(settings.tax * 100))
    }

    private fun swap() {
        // Each spinner moves only if the other list contains the credit. Otherwise that side keeps
        // its selection.
        val from = from() ?: return
        val to = to() ?: return
        outs.indexOfFirst { it.id == to.id }.takeIf { it >= 0 }?.let { spFrom.setSelection(it) }
        ins.indexOfFirst { it.id == from.id }.takeIf { it >= 0 }?.let { spTo.setSelection(it) }
        preview()
    }

    private fun submit() {
        val from = from() ?: return
        val to = to() ?: return
        // Paying and receiving the same credit is refused locally, without a request.
        if (from.id == to.id) { toast(R.string.credit_exchange_same); return }
        val amount = etAmount.text.toString().toIntOrNull() ?: 0
        // Text too large for an Int also fails toIntOrNull, so it becomes 0 and shows the hint.
        if (amount <= 0) { toast(R.string.credits_dialog_hint); return }
        launch {
            showLoading()
            val r = repository.safe { repository.creditConvert(from.id, to.id, amount) }
            hideLoading()
            when (r) {
                is ApiResult.Success -> {
                    val d = r.data
                    // The tip shows the amount paid as negative and the amount received as
                    // positive, using the titles from the answer.
                    CreditTips.changed(this, d.fromTitle to -d.cost, d.toTitle to d.amount)
                    etAmount.setText("")
                    // The ids are kept because render() replaces both adapters, which resets the
                    // selections.
                    val keepFrom = from.id
                    val keepTo = to.id
                    // If the answer lists no items, the previous balances stay.
                    render(settings.copy(items = d.items.ifEmpty { settings.items }))
                    // Selections are restored by id. A credit that has left a list keeps
                    // render()'s default selection.
                    outs.indexOfFirst { it.id == keepFrom }.takeIf { it >= 0 }?.let { spFrom.setSelection(it) }
                    ins.indexOfFirst { it.id == keepTo }.takeIf { it >= 0 }?.let { spTo.setSelection(it) }
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, CreditExchangeActivity::class.java))
        }
    }
}
