/*
 * The QQ bot binding (a bind code sent to the bot, the binding shown, then undone) and the live
 * task centre (a stream submitted, its reward claimed with a proof link); a stream below the
 * minimum is refused.
 */
package com.galsavan.forum.ui.profile

import android.widget.EditText
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.profile
import com.galsavan.forum.stub.qqBotReceive
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs with xiaoming signed in through ProfileTestBase. Each test drives a profile service screen
 * and checks the stub server's profile store.
 */
@RunWith(RobolectricTestRunner::class)
class ServicesTest : ProfileTestBase() {

    @Test
    fun qqBotIsBoundWithACodeAndUnbound() {
        val p = server.state.profile
        val a = launch(QqBotBindActivity::class.java)
        await(a, "尚未绑定 QQ")
        tap(a, "获取绑定码")
        // The bind code is stored under uid 2, the signed-in user. The test waits for it before
        // reading the code the screen should display.
        TestForum.waitUntil { p.qqCodes[2] != null }
        val code = p.qqCodes.getValue(2).code
        await(a, code)
        // qqBotReceive plays the bot side: it takes a message carrying the code, a QQ identifier
        // and a nickname, and replies with text. Success is judged by the reply's prefix.
        assertTrue(server.state.qqBotReceive("绑定 $code", "A1B2C3D4E5F6", "小明的QQ").startsWith("绑定成功"))
        // The screen does not learn about the binding by itself; tapping refresh fetches it, after
        // which the nickname appears.
        tap(a, "刷新绑定状态")
        await(a, "小明的QQ")
        tap(a, "解除绑定")
        // Unbinding asks for confirmation; answer() taps the positive button.
        answer()
        await(a, "尚未绑定 QQ")
        assertTrue(p.qqBinds.isEmpty())
    }

    /**
     * Formats a time h hours before now at UTC+8 as yyyy-MM-dd HH:mm. At 15:40 (UTC+8) on some
     * day, hoursAgo(3) gives 12:40 of that day.
     */
    private fun hoursAgo(h: Long) =
        LocalDateTime.now(ZoneOffset.ofHours(8)).minusHours(h).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))

    /**
     * Destructuring needs at least three EditTexts and takes them in view order: the stream link,
     * the start time and the minutes. With fewer inputs, component3 throws.
     */
    private fun submit(a: LiveCenterActivity, minutes: String) {
        val (url, time, min) = inputs(a)
        url.setText("https://live.bilibili.com/12345")
        time.setText(hoursAgo(3))
        min.setText(minutes)
        tap(a, "提交直播")
    }

    @Test
    fun aSubmittedStreamEarnsItsRewardWithAProof() {
        val a = launch(LiveCenterActivity::class.java)
        await(a, "每个合格任务奖励 50 金币")
        // 110 minutes is above the minimum, so the task is accepted and marked 已达标.
        submit(a, "110")
        await(a, "已达标")
        // The coin balance is taken just before claiming, so the check below can expect exactly
        // the 50-coin reward on top.
        val coins = coins()
        tap(a, "领取奖励")
        // The claim dialog holds the proof field; the first EditText in its window is filled
        // before the positive button is pressed.
        views(dialog().window!!.decorView).filterIsInstance<EditText>().first().setText("https://example.com/replay/1")
        answer()
        TestForum.waitUntil { coins() == coins + 50 }
        await(a, "已领取")
        // single() also asserts that exactly one task exists, and that it kept the proof link.
        assertEquals("https://example.com/replay/1", server.state.profile.liveTasks.single().proofUrl)
    }

    @Test
    fun aStreamBelowTheMinimumIsRefused() {
        val a = launch(LiveCenterActivity::class.java)
        await(a, "每个合格任务奖励 50 金币")
        // 20 minutes is below the 30-minute minimum. The refusal message is shown and no task is
        // stored.
        submit(a, "20")
        await(a, "直播时长不足 30 分钟")
        assertTrue(server.state.profile.liveTasks.isEmpty())
    }
}
