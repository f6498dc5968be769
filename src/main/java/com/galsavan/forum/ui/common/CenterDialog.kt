/*
 * A centred confirmation dialog: an icon, a title, a message, an optional table of label/value
 * rows, an optional custom view (e.g. spinners), and a positive and a negative button. The
 * positive callback receives the dialog and returns whether it may close; returning false keeps it
 * open (e.g. when an entered quantity is refused). The negative button only closes it.
 */
package com.galsavan.forum.ui.common

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.galsavan.forum.R
import com.galsavan.forum.util.ThemeManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Builds the whole dialog in code on each call, in this order: icon, title, message, summary
 * table, custom view and the button row, all stacked in one vertical body.
 */
object CenterDialog {

    /**
     * The dialog is already shown when it is returned, and onPositive receives that same instance.
     * Pass iconRes 0 to leave out the icon, an empty message to leave out the message line, and a
     * null negative for a dialog with one button.
     */
    fun show(
        context: Context,
        @DrawableRes iconRes: Int = 0,
        title: String,
        message: String = "",
        positive: String,
        negative: String? = null,
        onPositive: (Dialog) -> Boolean = { true },
        summary: List<Pair<String, String>> = emptyList(),
        customView: View? = null,
    ): Dialog {
        // Sizes are written in dp and turned into pixels by px. At density 2.0 a padding of 24
        // becomes 48 px, and the Int conversion drops the fraction, so 7 at density 1.5 gives 10.
        val dp = context.resources.displayMetrics.density
        fun px(v: Int) = (v * dp).toInt()
        val primary = ThemeManager.primary(context)
        val body = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(px(24), px(20), px(24), px(12))
        }
        // A zero resource id means no icon. The icon is 48×48 dp and tinted with the theme's
        // primary colour.
        if (iconRes != 0) {
            body.addView(ImageView(context).apply {
                setImageResource(iconRes)
                setColorFilter(primary)
            }, LinearLayout.LayoutParams(px(48), px(48)).apply { bottomMargin = px(12) })
        }
        body.addView(TextView(context).apply {
            text = title
            textSize = 18f
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        })
        if (message.isNotEmpty()) {
            body.addView(TextView(context).apply {
                text = message
                textSize = 14f
                gravity = Gravity.CENTER
                // Selectable, so the message text can be copied out of the dialog.
                setTextIsSelectable(true)
                setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
                setPadding(0, px(8), 0, 0)
            })
        }
        if (summary.isNotEmpty()) {
            val table = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(px(12), px(8), px(12), px(8))
                setBackgroundColor(ContextCompat.getColor(context, R.color.surface_alt))
            }
            // Each pair becomes one horizontal row. The label has zero width and weight 1, so it
            // takes the free space and pushes the value to the right edge.
            for ((label, value) in summary) {
                table.addView(LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(0, px(4), 0, px(4))
                    addView(TextView(context).apply {
                        text = label
                        setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
                    }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    addView(TextView(context).apply {
                        text = value
                        gravity = Gravity.END
                        setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                    })
                })
            }
            body.addView(table, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = px(12) })
        }
        if (customView != null) {
            (customView.parent as? ViewGroup)?.removeView(customView)
            body.addView(customView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = px(12) })
        }
        // The builder gets no buttons of its own; the button row below belongs to the body. The
        // dialog is created before those buttons so that their click listeners can capture it.
        val dialog = MaterialAlertDialogBuilder(context).setView(body).create()
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(0, px(16), 0, 0)
        }
        if (negative != null) {
            buttons.addView(MaterialButton(context, null, com.google.android.material.R.attr.borderlessButtonStyle).apply {
                text = negative
                setOnClickListener { dialog.dismiss() }
            })
        }
        // The positive button is always present and is added last, so it sits at the right end. It
        // dismisses only when onPositive returns true.
        buttons.addView(MaterialButton(context).apply {
            text = positive
            backgroundTintList = ColorStateList.valueOf(primary)
            setOnClickListener { if (onPositive(dialog)) dialog.dismiss() }
        })
        // The button row is added after everything else, so it stays at the bottom.
        body.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.show()
        return dialog
    }
}
