/*
 * Puts the unread count on the launcher icon. Android has no public API for a numbered badge, so
 * this sends the BADGE_COUNT_UPDATE broadcast that many vendor launchers read, naming this app's
 * launcher activity; launchers that show only a notification dot ignore it. Any thread may call
 * it, and a failed send changes nothing.
 */
package com.galsavan.forum.push

import android.content.Context
import android.content.Intent

object BadgeUtil {

    fun setBadge(context: Context, count: Int) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.component?.className ?: return
        try {
            context.sendBroadcast(
                Intent("android.intent.action.BADGE_COUNT_UPDATE")
                    .putExtra("badge_count", count.coerceAtLeast(0))
                    .putExtra("badge_count_package_name", context.packageName)
                    .putExtra("badge_count_class_name", launcher)
            )
        } catch (_: Exception) {
        }
    }
}
