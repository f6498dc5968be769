/*
 * Forwards a spinner selection for one friend item to the activity's moveGroup, gated by a shared
 * ready flag.
 */
package com.galsavan.forum.ui.profile

import android.view.View
import android.widget.AdapterView

import com.galsavan.forum.data.FriendItem

import kotlin.jvm.internal.Ref

class GroupSpinnerListener(
    private val ready: Ref.BooleanRef,
    private val item: FriendItem,
    private val activity: FriendsActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Selections while ready is false, or equal to the current gid, are ignored; position
        // doubles as group id.
        if (!ready.element || position == item.gid) return
        activity.moveGroup(item, position)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
