/*
 * Builds both the closed spinner view and its drop-down rows through the activity's spinnerItem,
 * passing true for the closed view and false for rows.
 */
package com.galsavan.forum.ui.profile

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class SpinnerItemAdapter(
    private val activity: FriendsActivity,
    values: List<String>
) : ArrayAdapter<String>(activity, 0, values) {

    /**
     * A null item becomes an empty string; convertView is never reused.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        activity.spinnerItem(getItem(position).orEmpty(), true)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        activity.spinnerItem(getItem(position).orEmpty(), false)
}
