/*
 * Receives the repeating ACTION_POLL alarm that PushManager.schedule sets and runs one sync. The
 * broadcast is held open with goAsync until syncNow reports it is done, so the process is not
 * dropped in the middle of the request.
 */
package com.galsavan.forum.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != PushManager.ACTION_POLL) return
        val pending = goAsync()
        PushManager.syncNow(context) { pending.finish() }
    }
}
