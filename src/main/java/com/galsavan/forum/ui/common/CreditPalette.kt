/*
 * Colour and icon of each credit kind (extcredits1…8, by its key; unknown keys by their id), shared
 * by the profile's credit chips and the credit detail rows. row builds one detail row: a tinted
 * icon holder, the credit's title and its value with the unit.
 */
package com.galsavan.forum.ui.common

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galsavan.forum.R
import com.galsavan.forum.data.CreditValue

/**
 * Both lookups depend only on the CreditValue passed in, so a chip and a row for the same credit
 * get the same colour and icon.
 */
object CreditPalette {

    /** 颜色 to 图标，按 extcredits 序号轮换。 */
    private val PALETTE = listOf(
        Color.parseColor("#F5A623") to R.drawable.ic_credit_medal,
        Color.parseColor("#FFB300") to R.drawable.ic_credit_coin,
        Color.parseColor("#E53935") to R.drawable.ic_credit_heart,
        Color.parseColor("#8E24AA") to R.drawable.ic_credit_gem,
        Color.parseColor("#1E88E5") to R.drawable.ic_credit_star,
        Color.parseColor("#43A047") to R.drawable.ic_credit_leaf,
        Color.parseColor("#FB8C00") to R.drawable.ic_credit_bolt,
        Color.parseColor("#00897B") to R.drawable.ic_credit_default,
    )

    /** 积分项对应的（图标底色, 图标）；序号取自 key 末尾数字，缺省用 id。 */
    fun palette(item: CreditValue): Pair<Int, Int> {
        // The digits at the end of key give the index, so extcredits3 gives 3. A key without
        // trailing digits falls back to id.
        val index = item.key.takeLastWhile { it.isDigit() }.toIntOrNull() ?: item.id
        // Zero or negative indexes get a fixed grey and the default icon. This also keeps the
        // modulo on the next line from producing a negative slot.
        if (index <= 0) return Color.parseColor("#78909C") to R.drawable.ic_credit_default
        // Indexes wrap around the eight entries: 1 maps to the first, 8 to the last and 9 back to
        // the first.
        return PALETTE[(index - 1) % PALETTE.size]
    }

    /** 积分明细页的一行：彩色图标 + 名称 + 数值单位。 */
    fun row(context: Context, item: CreditValue): View {
        val density = context.resources.displayMetrics.density
        fun dp(v: Int) = (v * density).toInt()
        val (color, icon) = palette(item)
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = ContextCompat.getDrawable(context, R.drawable.bg_credits_row)
            setPadding(dp(14), dp(12), dp(14), dp(12))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = dp(8) }
            addView(ImageView(context).apply {
                setImageResource(icon)
                // The holder drawable is mutated before it is recoloured, so the colour stays on
                // this view's copy. If the drawable is not a GradientDrawable, the icon gets no
                // background.
                background = (ContextCompat.getDrawable(context, R.drawable.bg_credits_icon_holder)
                    ?.mutate() as? GradientDrawable)?.apply { setColor(color) }
                setPadding(dp(7), dp(7), dp(7), dp(7))
            }, LinearLayout.LayoutParams(dp(36), dp(36)))
            addView(TextView(context).apply {
                text = item.title
                textSize = 15f
                setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(12) })
            addView(TextView(context).apply {
                text = context.getString(R.string.profile_credit_value, item.value, item.unit)
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
                // The value uses the same colour as the icon holder.
                setTextColor(color)
            })
        }
    }
}
