/*
 * A thread's actions through ThreadDetailActivity and the stub server: follow the author,
 * favourite on and off, vote, like a floor and the hot-comments card (moderators set the top mark,
 * others are refused), the lottery card, quick reply spliced into the list, report and block from
 * the share sheet, moderation through ModThreadActivity (a closed thread refuses members' replies, a
 * banned one leaves list and search), the user card, and listening / the audio drama through the
 * voice stand-in.
 */
package com.galsavan.forum.ui.reading

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.stub.settings
import com.galsavan.forum.ui.thread.ModThreadActivity
import com.galsavan.forum.ui.thread.PostSpeechPlayer
import com.galsavan.forum.ui.thread.UserCard
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Most tests use thread 6 and the default account (uid 2). Some go through the screens; others
 * call ForumRepository directly inside runBlocking to check the server's rules.
 */
@RunWith(RobolectricTestRunner::class)
class ThreadActionsTest : ReadingTestBase() {
    /**
     * Custom getters read the stub state on every access, so the values always reflect the
     * server's current record after each action.
     */
    private val t6 get() = server.state.threads.getValue(6)
    private val me get() = server.state.users.getValue(2)

    @Test
    fun theLotteryRefusesItsAuthorAndAnEmptyPurse() {
        TestForum.login("lihua", "lh123456")
        // safe turns a failure into ApiResult. The cast to Error throws if the join succeeded,
        // which also fails the test.
        assertEquals(2003, (runBlocking { ForumRepository().safe { lotteryJoin(6) } } as ApiResult.Error).code)
        TestForum.login()
        // The default account's extcredits2 is set to 5, low enough that joining is refused with
        // the same code 2003.
        me.credits["extcredits2"] = 5
        assertEquals(2003, (runBlocking { ForumRepository().safe { lotteryJoin(6) } } as ApiResult.Error).code)
        assertTrue(t6.lottery!!.participants.isEmpty())
        // Both refusals leave the lottery without participants and the balance at exactly 5, so
        // nothing was charged.
        assertEquals(5, me.credits.getValue("extcredits2"))
    }

    @Test
    fun reportAndBlockFromTheShareSheet() {
        TestForum.login("admin", "admin123")
        val a = detail(6)
        click(a.v(R.id.btn_share))
        dialog().pick(6)  // 举报
        dialog().ok()
        // The report lands in the settings feedback store; the entry's content names the thread as
        // tid=6.
        TestForum.waitUntil { server.state.settings.feedback.any { "tid=6" in it.content } }
        click(a.v(R.id.btn_share))
        dialog().pick(7)  // 屏蔽
        dialog().ok()
        TestForum.waitUntil { a.shows(a.getString(R.string.share_block_done)) }
        // The moderation state read back after blocking has banned = 1.
        val state = runBlocking { ForumRepository().modPermissions(6).state }
        assertEquals(1, state.banned)
        // a banned thread leaves the lists and search of everyone but moderators
        TestForum.login()
        runBlocking {
            assertTrue(ForumRepository().threadList(fid = 3).items.none { it.tid == 6 })
            assertTrue(ForumRepository().searchThread("周末计划").items.isEmpty())
        }
    }

    @Test
    fun aClosedThreadTakesRepliesFromModeratorsOnly() {
        TestForum.login("admin", "admin123")
        // Closes thread 6 as admin before the member tries to reply.
        runBlocking { ForumRepository().modThread(6, "close", 1) }
        TestForum.login()
        val refused = runBlocking { ForumRepository().safe { postReply(6, "还能回复吗") } } as ApiResult.Error
        assertEquals(2003, refused.code)
        assertTrue(refused.message.isNotEmpty())
        // The refused reply is not stored: no post in thread 6 has that message.
        assertEquals(0, t6.posts.count { it.message == "还能回复吗" })
        TestForum.login("admin", "admin123")
        runBlocking { ForumRepository().postReply(6, "管理员补充说明") }
    }

    @Test
    fun aModeratorSticksTheThreadAndTheThreadRefreshes() {
        TestForum.login("admin", "admin123")
        val a = detail(6)
        val toolbar = a.v<MaterialToolbar>(R.id.toolbar)
        // The toolbar item with id 9001 is added only after the screen has loaded, so the test
        // waits for it before clicking its action view.
        TestForum.waitUntil { toolbar.menu.findItem(9001) != null }
        click(toolbar.menu.findItem(9001).actionView!!)
        // The moderation screen is opened for a result, and its intent is used to build that
        // screen below.
        val intent = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(ModThreadActivity::class.java.name, intent.component!!.className)

        val mod = org.robolectric.Robolectric.buildActivity(ModThreadActivity::class.java, intent).setup().get()
        val stick = a.getString(R.string.mod_action_stick)
        TestForum.waitUntil { mod.window.decorView.byText(stick) != null }
        click(mod.window.decorView.byText(stick)!!)
        // Success shows in two places: the server record's stick becomes 1 and the action's label
        // gains a trailing ✓.
        TestForum.waitUntil { t6.stick == 1 && mod.window.decorView.byText("$stick ✓") != null }
        assertEquals(Activity.RESULT_OK, shadowOf(mod).resultCode)

        // Records the view count before delivering RESULT_OK. The test treats a rise in views as
        // proof that the detail screen fetched the thread again.
        val views = t6.views
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null)
        TestForum.waitUntil { t6.views > views }
    }

    @Test
    fun theUserCardShowsTheProfileAndFollows() {
        TestForum.login()
        val a = detail(6)
        // Opens lihua's card (uid 3) over the detail screen; the card is the latest dialog.
        UserCard.show(a, 3, "lihua", "")
        val card = dialog().window!!.decorView
        TestForum.waitUntil { card.byText(a.getString(R.string.user_card_uid, 3)) != null }
        // When lihua has no signature, the card shows the placeholder string instead, and the
        // check expects whichever applies.
        assertTrue(card.byText(server.state.users.getValue(3).signature.ifEmpty { a.getString(R.string.user_card_signature_empty) }) != null)
        click(card.byText(a.getString(R.string.user_card_follow))!!)
        // Following adds 3 to the default account's follows, and the card's button switches to the
        // followed label.
        TestForum.waitUntil { 3 in me.follows && card.byText(a.getString(R.string.user_card_followed)) != null }
    }

    @Test
    fun listenAndTheAudioDramaPlayAudioFromTheVoiceService() {
        // Every media file reports 60 seconds of duration, so the shadow player can prepare and
        // start playback.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        PostSpeechPlayer.shutdownGlobal()  // the player is process-wide; build it on this test's app
        val a = detail(6)
        val state = a.v<android.widget.TextView>(R.id.tv_tts_state)
        click(a.v(R.id.btn_listen))
        TestForum.waitUntil { state.text == a.getString(R.string.media_audio_playing) }
        assertEquals(View.VISIBLE, a.v<View>(R.id.tts_bar).visibility)
        val wav = java.io.File(a.cacheDir, "tts.wav")
        // one 80 ms tone of 8 kHz 16-bit samples per character, after the 44-byte header
        assertEquals(44 + t6.first.message.length * 1280L, wav.length())
        click(a.v(R.id.btn_tts_toggle))
        // Pausing updates the state label at once, with no wait needed.
        assertEquals(a.getString(R.string.media_audio_paused), state.text)
        click(a.v(R.id.btn_tts_stop))
        assertEquals(View.GONE, a.v<View>(R.id.tts_bar).visibility)

        click(a.v(R.id.btn_audio_drama))
        TestForum.waitUntil { state.text == a.getString(R.string.media_audio_playing) }
        // A length above 44 bytes means the drama file holds samples after its header.
        assertTrue(java.io.File(a.cacheDir, "drama_0.wav").length() > 44)
        click(a.v(R.id.btn_tts_stop))
        assertFalse(a.v<View>(R.id.tts_bar).visibility == View.VISIBLE)
    }
}
