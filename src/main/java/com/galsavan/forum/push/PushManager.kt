/*
 * Polls the forum's push list on a repeating inexact alarm and shows new items as system
 * notifications. schedule sets an alarm that broadcasts ACTION_POLL to PushReceiver. syncNow
 * fetches items on an IO coroutine, notifies those whose id exceeds the stored last id, saves the
 * new maximum and sets the badge to the server's unread count. clearAll zeroes the badge, marks
 * everything read, then cancels shown notifications. The last notified id in SharedPreferences is
 * the only state kept between syncs.
 */
package com.galsavan.forum.push

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.PushItem
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.ui.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 自定义推送：每15分钟轮询一次，新消息用系统通知展示。
 */
object PushManager {
    const val ACTION_POLL = "com.galsavan.forum.PUSH_POLL"
    private const val CHANNEL_ID = "galsavan_push"
    private const val PREF = "zt_push"
    private const val KEY_LAST_ID = "last_notified_id"
    /**
     * 15 × 60 × 1000 = 900,000 ms.
     */
    private const val POLL_INTERVAL_MS = 15 * 60 * 1000L
    /**
     * Items beyond these five are never shown, yet the saved id still covers them, so they are
     * skipped on later syncs.
     */
    private const val NOTIFY_LIMIT = 5

    fun schedule(ctx: Context) {
        // A missing service or any exception from the alarm call ends scheduling silently.
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        try {
            // First fire is about one minute from now, then roughly every interval; the wakeup
            // type can wake the device.
            am.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 60_000L,
                POLL_INTERVAL_MS,
                pollIntent(ctx)
            )
        } catch (_: Exception) {}
    }

    private fun pollIntent(ctx: Context): PendingIntent {
        val i = Intent(ctx, PushReceiver::class.java).setAction(ACTION_POLL)
        // The fixed request code 1001 and the same action yield the same PendingIntent each time,
        // so calling schedule again replaces the alarm instead of adding one.
        return PendingIntent.getBroadcast(ctx, 1001, i, pendingFlags())
    }

    private fun pendingFlags() =
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    fun ensureChannel(ctx: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = ctx.getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left untouched, so later edits to its name or importance here do
        // not reach installs that already created it.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                ctx.getString(R.string.push_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            ).apply { description = ctx.getString(R.string.push_channel_desc) }
        )
    }

    /** 立即同步一次：拉取新消息→通知→刷新角标；onDone 在同步结束后回调。 */
    fun syncNow(ctx: Context, onDone: (() -> Unit)? = null) {
        val app = ctx.applicationContext
        // A fresh scope tied to no lifecycle, so the sync outlives the caller; only the
        // application context is held.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Returning here still runs the finally block, so onDone fires even when logged
                // out.
                if (!TokenManager.isLoggedIn()) return@launch
                val repo = ForumRepository()
                when (val r = repo.safe { repo.pushList() }) {
                    is ApiResult.Success -> {
                        val data = r.data
                        ensureChannel(app)
                        val sp = app.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                        // The default 0 means that on first run every item with a positive id
                        // counts as new.
                        val lastId = sp.getInt(KEY_LAST_ID, 0)
                        // 只通知 id > lastId 的新项，避免重复通知旧消息
                        val fresh = data.items.filter { it.id > lastId }
                        // Example: lastId 10 and item ids 12, 9, 15 give fresh 12 and 15, both
                        // notified in list order, and 15 is saved.
                        fresh.take(NOTIFY_LIMIT).forEach { showNotification(app, it, data.unreadCount) }
                        if (fresh.isNotEmpty()) {
                            sp.edit().putInt(KEY_LAST_ID, fresh.maxOf { it.id }).apply()
                        }
                        // The badge follows the server count even when nothing new arrived.
                        BadgeUtil.setBadge(app, data.unreadCount)
                    }
                    is ApiResult.Error -> {} // 静默，下次轮询再试
                }
            } catch (_: Exception) {
            } finally {
                // Runs on an IO thread after success, error, exception or early return, so UI
                // callers must switch threads.
                onDone?.invoke()
            }
        }
    }

    /** 角标归零并清空全部消息，随后取消系统栏通知。 */
    fun clearAll(ctx: Context) {
        val app = ctx.applicationContext
        // The badge reset happens at once on the calling thread, before any network work.
        BadgeUtil.setBadge(app, 0)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (TokenManager.isLoggedIn()) {
                    val repo = ForumRepository()
                    // An Error result is ignored and cancellation still follows; only a thrown
                    // exception skips it.
                    repo.safe { repo.pushRead(all = true) }
                }
            } catch (_: Exception) {
                return@launch
            }
            try {
                NotificationManagerCompat.from(app).cancelAll()
            } catch (_: Exception) {
            }
        }
    }

    private fun showNotification(ctx: Context, item: PushItem, unread: Int) {
        val nm = NotificationManagerCompat.from(ctx)
        if (!nm.areNotificationsEnabled()) return
        // Without notification permission on API 33 and later, the item is dropped silently,
        // although syncNow still records its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return

        val open = Intent(ctx, MainActivity::class.java)
            .putExtra("open_notice", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Using item.id as both request code and notification id gives each item its own tap
        // intent; a repeated id replaces the earlier notification.
        val pi = PendingIntent.getActivity(ctx, item.id, open, pendingFlags())

        val notification = NotificationCompat.Builder(ctx, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notice)
            .setContentTitle(item.title.ifEmpty { ctx.getString(R.string.push_channel_name) })
            .setContentText(item.content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(item.content))
            .setAutoCancel(true)
            .setNumber(unread.coerceAtLeast(1))
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        try {
            // A permission revoked between the check and the post is swallowed here.
            nm.notify(item.id, notification)
        } catch (_: SecurityException) {
        }
    }
}
