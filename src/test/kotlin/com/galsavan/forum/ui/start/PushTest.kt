/*
 * Push: the poll that ForumApp schedules reaches PushReceiver, which shows each new notice as a
 * system notification and sets the launcher badge to the server's count; a later poll notifies
 * only what is new since, and a tapped notification opens MainActivity on the notices tab.
 */
package com.galsavan.forum.ui.start

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.push.PushReceiver
import com.galsavan.forum.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest : StartTestBase() {

    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun badge(): Int? = shadowOf(app).broadcastIntents
        .lastOrNull { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }?.getIntExtra("badge_count", -1)

    @Test
    fun scheduledPollNotifiesNewNoticesOnceAndSetsTheBadge() {
        val me = TestForum.login().user
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == PushReceiver::class.java.name }

        alarm.operation!!.send()
        val unread = server.state.notices.filter { it.uid == me.uid && !it.isRead }
        TestForum.waitUntil { notifications.size == unread.size && badge() == unread.size }

        // lihua answers one of my threads: the next poll shows that reply alone
        val mine = server.state.threads.values.first { it.authorId == me.uid }
        TestForum.login("lihua", "lh123456")
        runBlocking { ForumRepository().postReply(mine.tid, "周末一起去吧") }
        TestForum.login()
        alarm.operation!!.send()
        TestForum.waitUntil { notifications.size == unread.size + 1 && badge() == unread.size + 1 }
        val reply = notifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT)!!.contains("lihua 回复了你的主题") }

        val open = shadowOf(reply.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra(MainActivity.EXTRA_OPEN_NOTICE, false))
    }
}
