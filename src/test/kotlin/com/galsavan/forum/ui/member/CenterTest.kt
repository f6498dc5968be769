/*
 * The member centre against the stub server: a task applied for, done (a sign-in) and its reward
 * drawn; a medal bought and one applied for (awaiting review); a magic item bought and used on
 * another user. Then the rules of buying magic items: quantity 1–99 and the balance, checked on the
 * screen and again by the server.
 */
package com.galsavan.forum.ui.member

import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.stub.member
import com.galsavan.forum.ui.settings.CenterActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test opens CenterActivity on one tab through the "tab" extra and finds a row by its visible
 * title. It taps a button inside that title's parent layout, then polls with TestForum.waitUntil
 * until the screen text or the server state (coins, magicOwned) catches up. Some steps call
 * ForumRepository inside runBlocking to act as the signed-in user without the UI. The last test
 * logs in as lihua first, so both its taps and its repository calls are checked against lihua's
 * balance and holdings.
 */
@RunWith(RobolectricTestRunner::class)
class CenterTest : MemberTestBase() {

    /**
     * The tests use tab 0 for tasks, 1 for medals and 2 for magic items.
     */
    private fun open(tab: Int) = launch(CenterActivity::class.java, Intent(app, CenterActivity::class.java).putExtra("tab", tab))

    /** Taps [label] on the row titled [title]. */
    private fun tapRow(a: CenterActivity, title: String, label: String) =
        tap(views(a.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text == title }.parent as ViewGroup, label)

    /**
     * dialog()!! throws when no dialog is showing, so this is only called after a tap has opened
     * one and the looper has idled.
     */
    private fun dialogInputs() = views(dialog()!!.window!!.decorView).filterIsInstance<EditText>()

    /**
     * Reads the stub server's holdings directly, keyed by (uid, item id). A missing entry counts
     * as 0, so a user who never bought the item reads 0 rather than null.
     */
    private fun myNum(magicId: Int, user: String = "xiaoming") = server.state.member.magicOwned[uid(user) to magicId] ?: 0

    @Test
    fun applyForATaskDoItAndDrawTheReward() {
        val a = open(0)
        TestForum.waitUntil { has(a, "新人报到") }
        tapRow(a, "新人报到", "申请任务")
        tapInDialog("确定")
        // An applied task leaves the available list, so waiting for both the notice and the row's
        // absence proves the list reloaded.
        TestForum.waitUntil { has(a, "已申请任务") && !has(a, "新人报到") }
        tap(a, "进行中")
        TestForum.waitUntil { has(a, "新人报到") && has(a, "进度：0%") }
        // Signing in through the repository completes the task outside the UI; the tab is tapped
        // again later to reload its progress.
        runBlocking { ForumRepository().signDo() }
        // The balance is taken after the sign-in, which adds coins itself, so the +10 awaited
        // below is the task reward alone.
        val before = coins()
        tap(a, "进行中")
        TestForum.waitUntil { has(a, "进度：100%") }
        tapRow(a, "新人报到", "领取奖励")
        tapInDialog("确定")
        TestForum.waitUntil { coins() == before + 10 }
        tap(a, "已完成")
        TestForum.waitUntil { has(a, "新人报到") }
    }

    @Test
    fun buyAMedalAndApplyForOne() {
        val a = open(1)
        TestForum.waitUntil { has(a, "签到达人") }
        val before = coins()
        tapRow(a, "签到达人", "申请勋章")
        tapInDialog("确定")
        // The medal costs 150 coins. Waiting on both the balance and "已拥有" covers the server
        // booking and the screen refresh.
        TestForum.waitUntil { coins() == before - 150 && has(a, "已拥有") }
        tapRow(a, "优秀版主", "申请勋章")
        tapInDialog("确定")
        // This medal is applied for rather than bought, so it only reaches review and must not
        // appear among owned medals below.
        TestForum.waitUntil { has(a, "申请已提交，等待审核") }
        tap(a, "我的勋章")
        TestForum.waitUntil { has(a, "签到达人") && !has(a, "元老勋章") }
        assertFalse(has(a, "优秀版主"))
    }

    @Test
    fun buyMagicItemsAndUseOneOnAnotherUser() {
        val a = open(2)
        TestForum.waitUntil { has(a, "红包卡") }
        val before = coins()
        tapRow(a, "红包卡", "购买")
        // The quantity field is the dialog's only EditText; single() fails if the dialog gains
        // another input.
        dialogInputs().single().setText("2")
        tapInDialog("购买")
        // Two cards at 30 coins each: before − 60, and the server records 2 owned.
        TestForum.waitUntil { coins() == before - 60 && myNum(2) == 2 }
        tap(a, "我的道具")
        // A "使用" button only appears once the owned list has loaded.
        TestForum.waitUntil { "使用" in texts(a) }
        val lihua = coins("lihua")
        tapRow(a, "红包卡", "使用")
        // Index 1 is the recipient's username field of the use dialog.
        dialogInputs()[1].setText("lihua")
        tapInDialog("使用")
        // the server books the gift and the spent card one after the other: wait for both
        TestForum.waitUntil { coins("lihua") == lihua + 20 && myNum(2) == 1 }
    }

    @Test
    fun magicQuantityAndBalanceAreChecked() {
        TestForum.login("lihua", "lh123456")
        val a = open(2)
        TestForum.waitUntil { has(a, "置顶卡") }
        val balance = coins("lihua")
        tapRow(a, "置顶卡", "购买")
        val qty = dialogInputs().single()
        // 0 and 100 lie just outside 1–99. Each must leave the dialog open with "操作失败" shown.
        for (n in listOf("0", "100")) {
            qty.setText(n)
            tapInDialog("购买")
            assertNotNull(dialog())
            assertTrue(has(a, "操作失败"))
        }
        // A valid quantity still fails on balance: 置顶卡 costs 80 and lihua holds less, so the
        // message quotes 80 and the captured balance.
        qty.setText("1")
        tapInDialog("购买")
        assertNotNull(dialog())
        assertTrue(has(a, "金币不足：需要 80，当前 $balance"))
        // The same rules are checked without the screen. safe turns a refusal into
        // ApiResult.Error, and the cast throws if the call succeeded.
        runBlocking {
            val repo = ForumRepository()
            assertTrue((repo.safe { magicBuy(1, 1) } as ApiResult.Error).message.contains("不足"))
            assertTrue(repo.safe { magicBuy(2, 100) } is ApiResult.Error)
            assertTrue(repo.safe { magicBuy(2, 0) } is ApiResult.Error)
        }
        // None of the refused attempts may move coins or leave items held.
        assertEquals(balance, coins("lihua"))
        assertEquals(0, myNum(1, "lihua") + myNum(2, "lihua"))
    }
}
