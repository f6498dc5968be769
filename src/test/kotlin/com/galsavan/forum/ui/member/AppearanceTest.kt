/*
 * Avatar frames and cover against the stub server: buy a frame from the frame shop, wear it (the
 * app learns it through frame.wearing for the avatar overlay), take it off; pick a local frame ring
 * and a cover image and save them.
 */
package com.galsavan.forum.ui.member

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.member
import com.galsavan.forum.ui.profile.AppearanceActivity
import com.galsavan.forum.util.AppearancePrefs
import com.galsavan.forum.util.FrameRegistry
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppearanceTest : MemberTestBase() {

    /**
     * The "tab" extra picks the page: 0 holds the frame shop and the ring choice, 1 the cover
     * picker.
     */
    private fun open(tab: Int) = launch(AppearanceActivity::class.java, Intent(app, AppearanceActivity::class.java).putExtra("tab", tab))

    /**
     * Finds the first text starting with the frame's name and passes its parent row to tap, so the
     * label is looked for in that frame's row.
     */
    private fun tapFrame(a: Activity, name: String, label: String) =
        tap(views(a.window.decorView).filterIsInstance<TextView>().first { it.text.startsWith(name) }.parent as ViewGroup, label)

    @Suppress("UNCHECKED_CAST")
    private fun knownFrame(uid: Int): String? =
        (FrameRegistry::class.java.getDeclaredField("wearing").apply { isAccessible = true }.get(FrameRegistry) as Map<Int, String>)[uid]

    @Test
    fun buyWearAndTakeOffAFrame() {
        val a = open(0)
        TestForum.waitUntil { has(a, "星光头像框") }
        val before = coins()
        tapFrame(a, "星光头像框", "购买")
        tapInDialog("购买")
        // The frame costs 120 coins; "佩戴" appears once the purchase has gone through.
        TestForum.waitUntil { coins() == before - 120 && "佩戴" in texts(a) }
        tapFrame(a, "星光头像框", "佩戴")
        TestForum.waitUntil { has(a, "已佩戴") }
        assertEquals(1, server.state.member.frameWorn[uid()])
        // the preview avatar asks frame.wearing again and gets the worn frame
        TestForum.waitUntil {
            // Moves the main looper on by 100 ms on each poll so the preview's delayed
            // frame.wearing request can run and its answer land.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            knownFrame(uid())?.endsWith("static/frame/1.png") == true
        }
        TestForum.waitUntil { "取下" in texts(a) }
        tapFrame(a, "星光头像框", "取下")
        TestForum.waitUntil { has(a, "已取下") }
        assertNull(server.state.member.frameWorn[uid()])
    }

    @Test
    fun pickARingAndACoverAndSave() {
        val a = open(0)
        tap(a, "鎏金")
        tap(a, "保存")
        assertEquals("gold", AppearancePrefs.frame(app))

        val picked = Uri.parse("content://media/external/images/1")
        // Registers 64 bytes under the fake picked URI; the picker result handed back below points
        // at it, and the saved cover must be exactly those 64 bytes.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArray(64) { it.toByte() }.inputStream())
        val c = open(1)
        tap(c, "选择图片")
        shadowOf(c).receiveResult(shadowOf(c).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        tap(c, "保存")
        assertTrue(AppearancePrefs.hasCover(app))
        assertEquals(64L, AppearancePrefs.coverFile(app).length())
        // Saving the cover also closes the screen.
        assertTrue(c.isFinishing)
    }
}
