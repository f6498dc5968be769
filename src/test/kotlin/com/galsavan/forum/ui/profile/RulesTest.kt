/*
 * Rules the profile jobs rest on: the states of a friend request (not to oneself, not twice, a
 * refused one leaves no friendship, crossing requests make friends at once) and the crop frame,
 * which stays inside the picture however far the picture is dragged.
 */
package com.galsavan.forum.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.profile
import com.galsavan.forum.ui.media.CropActivity
import com.galsavan.forum.ui.media.CropImageView
import com.google.android.material.tabs.TabLayout
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode gives Robolectric real bitmap decoding and drawing, which the crop test
 * needs to load the PNG and compute a frame.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RulesTest : ProfileTestBase() {

    /**
     * Puts the target (a name or a uid) in the screen's first EditText and taps the last visible
     * view labelled 添加好友.
     */
    private fun add(a: FriendsActivity, target: String) {
        inputs(a)[0].setText(target)
        tap(a, "添加好友")
    }

    @Test
    fun friendRequestStates() {
        // Reads the live profile store of the stub server. p.requests holds pending requests, and
        // p.friends maps a uid to a map keyed by friend uid.
        val p = server.state.profile
        val mine = launch(FriendsActivity::class.java)
        add(mine, "xiaoming")
        // A request to the signed-in account itself is refused with a message, and nothing is
        // added to p.requests.
        await(mine, "不能添加自己为好友")
        add(mine, "3") // lihua by uid
        TestForum.waitUntil { p.requests.size == 1 }
        add(mine, "lihua")
        // A second request to the same user, this time by name instead of uid 3, is refused; the
        // count stays at one.
        await(mine, "已发送过好友请求")
        assertEquals(1, p.requests.size)

        TestForum.login("lihua", "lh123456")
        val theirs = launch(FriendsActivity::class.java)
        // Switches lihua's screen to the second tab, where the pending request from xiaoming is
        // listed with its 拒绝 button.
        views(theirs.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(1)!!.select()
        idle()
        await(theirs, "xiaoming")
        tap(theirs, "拒绝")
        TestForum.waitUntil { p.requests.isEmpty() }
        // Refusing removes the request without creating an entry, so lihua's (uid 3) friend map is
        // either missing or empty.
        assertTrue(p.friends[3].isNullOrEmpty())
        // lihua asks in turn; xiaoming asking back makes them friends at once
        views(theirs.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(0)!!.select()
        idle()
        add(theirs, "xiaoming")
        TestForum.waitUntil { p.requests.size == 1 }

        // With no arguments, login returns to the default account, which the check below treats as
        // uid 2.
        TestForum.login()
        val again = launch(FriendsActivity::class.java)
        add(again, "lihua")
        // Because lihua already asked xiaoming, xiaoming's request is not queued. Both friend maps
        // gain each other (2 holds 3, 3 holds 2) and the pending list is emptied.
        TestForum.waitUntil { p.friends[2]?.containsKey(3) == true && p.friends[3]?.containsKey(2) == true && p.requests.isEmpty() }
        await(again, "lihua")
    }

    /**
     * Sends a down, move and up at the view's centre with 10 ms gaps, so the view sees a single
     * horizontal drag of dx pixels.
     */
    private fun drag(v: CropImageView, dx: Float) {
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        val y = v.height / 2f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0))
    }

    @Test
    fun theCropFrameStaysInsideThePicture() {
        val app = RuntimeEnvironment.getApplication()
        val png = File(app.cacheDir, "wide.png")
        // A 400 × 100 black image is written to the app cache, so the picture is four times wider
        // than it is tall.
        ImageIO.write(BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), "png", png)
        // Aspect ratio 1f asks for a square frame. On a 400 × 100 picture the largest square is
        // 100 × 100.
        val crop = launch(CropActivity::class.java, CropActivity.intent(app, Uri.fromFile(png), 1f))
        val v = crop.findViewById<CropImageView>(R.id.crop_view)!!
        // The crop rect is empty until the image has loaded and been measured, so the test waits
        // before reading it.
        TestForum.waitUntil { !v.cropRect().isEmpty }
        // Centring a 100-wide frame on a 400-wide picture gives left = (400 − 100) / 2 = 150.
        assertEquals(150, v.cropRect().left) // centred 100 × 100
        drag(v, 5000f)
        // A 5000 px drag to the right overshoots; the frame is clamped to the picture's left edge,
        // so left = 0.
        assertEquals(0, v.cropRect().left)
        drag(v, -5000f)
        // The opposite overshoot clamps to the right edge: right = 400, so left = 300. The next
        // two checks show the frame keeps its 100 × 100 size through both clamps.
        assertEquals(400, v.cropRect().right)
        assertEquals(100, v.cropRect().width())
        assertEquals(100, v.cropRect().height())
    }
}
