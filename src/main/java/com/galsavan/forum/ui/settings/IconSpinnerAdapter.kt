/*
 * Shows a list of labels in a spinner with the same icon before each label, in both the closed
 * view and the drop-down rows. Both views go through decorate, so the icon and its padding are set
 * again on every returned view, including recycled ones.
 */
package com.galsavan.forum.ui.settings

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class IconSpinnerAdapter(
    private val activity: MuActivity,
    labels: List<String>,
    private val iconRes: Int,
    layoutRes: Int,
) : ArrayAdapter<String>(activity, layoutRes, labels) {

    /** Puts the icon at the start of the label. */
    private fun decorate(v: View): View {
        (v as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
        // The cast above throws unless layoutRes yields a TextView root.
        v.compoundDrawablePadding = activity.dp(10)
        return v
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        decorate(super.getView(position, convertView, parent))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        decorate(super.getDropDownView(position, convertView, parent))
}
