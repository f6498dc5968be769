/*
 * Starts the app as its users start it, under Robolectric, against the stub forum server: the
 * launcher activity that the manifest names shows its splash countdown until it opens
 * MainActivity, whose home tab then loads from the server. The window is drawn to
 * target/app-run.png (Robolectric's native graphics) and the text on screen is printed.
 * With -Dgalsavan.server=http://127.0.0.1:8080/ it talks to a stub server already running there,
 * else it starts a fresh one in-process. It is also the test of the launch job.
 *
 *     mvn test -Dtest=AppRun
 */
package com.galsavan.forum.run

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.ui.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppRun {

    @Test
    fun launchRunsTheSplashIntoMainAndItsHomeTab() {
        val external = !System.getProperty(ApiClient.SERVER_PROPERTY).isNullOrBlank()
        val server = if (external) null.also { TestForum.relaunchStores() } else TestForum.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
            val splash = Robolectric.buildActivity(launcher, launch).setup().get()

            // A first launch has no saved config: a built-in image and the default 2.5 s, read as 3.
            assertEquals(app.getString(R.string.splash_skip_countdown, 3), splash.requireViewById<TextView>(R.id.tv_skip).text)
            assertTrue(splash.requireViewById<View>(R.id.iv_splash).isShown)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))

            val next = shadowOf(splash).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            assertTrue(splash.isFinishing)

            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            val threads = main.requireViewById<RecyclerView>(R.id.rv_threads)
            TestForum.waitUntil { (threads.adapter?.itemCount ?: 0) > 0 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

            val text = screenText(main.window.decorView)
            assertTrue(text.toString(), text.contains(app.getString(R.string.home_latest_threads)))
            write(main.window.decorView, File("target/app-run.png"))
            println("==== 屏幕文字（${main.javaClass.simpleName}）====")
            text.forEach(::println)
            println("==== 截图：target/app-run.png ====")
        } finally {
            server?.stop()
        }
    }

    /** The texts of the TextViews that are shown and not scrolled out of sight, in view order. */
    private fun screenText(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString().trim()).filter { it.isNotEmpty() && v.getGlobalVisibleRect(Rect()) }
        v is ViewGroup -> (0 until v.childCount).flatMap { screenText(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun write(root: View, file: File) {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
