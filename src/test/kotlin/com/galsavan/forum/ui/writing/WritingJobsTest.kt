/*
 * The writing jobs through their real screens and the stub server: picking a forum by search, a new
 * thread with a bold word and a smiley, a reply to a floor, an attached image, an audio file (sent
 * through upload.file) in a reply, and AI write.
 */
package com.galsavan.forum.ui.writing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.stub.ForumServer
import com.galsavan.forum.ui.post.ForumPickerActivity
import com.galsavan.forum.ui.post.PostEditActivity
import com.google.android.material.appbar.MaterialToolbar
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WritingJobsTest {
    /**
     * A new stub server is started before each test and stopped after it, so every test begins
     * from the server's starting state.
     */
    private lateinit var server: ForumServer
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Fails at once with a null-pointer error when the id is not in the activity's layout.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    @Before fun setUp() {
        // The server has to be running before `login()`, which signs in against it.
        server = TestForum.start()
        TestForum.login()
    }

    @After fun tearDown() = server.stop()

    /**
     * `Int` values go in as int extras and every other value as its `toString()`, so `"fid" to 4`
     * is read back with `getIntExtra`.
     */
    private fun editor(vararg extras: Pair<String, Any>): PostEditActivity {
        val intent = Intent(app, PostEditActivity::class.java)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(PostEditActivity::class.java, intent).setup().get()
    }

    /**
     * Polls until the editor finishes itself, which it does only after the submit goes through.
     */
    private fun Activity.submitAndWait() {
        v<View>(R.id.btn_submit).performClick()
        TestForum.waitUntil { isFinishing }
    }

    @Test
    fun pickAForumBySearch() {
        val a = Robolectric.buildActivity(ForumPickerActivity::class.java).setup().get()
        val count = a.v<TextView>(R.id.tv_count)
        // The count starts out as five forums, so one forum the server holds is not listed by the
        // picker.
        TestForum.waitUntil { count.text.toString() == "共 5 个版块" } // the admins' office stays hidden
        // The leading and trailing spaces are part of the test: the search still narrows the list
        // to one forum.
        a.v<EditText>(R.id.et_search).setText(" 安卓 ")
        // This is checked right after `setText` with no wait, so the filtering runs before
        // `setText` returns.
        assertEquals("共 1 个版块", count.text.toString())
        val rv = a.v<RecyclerView>(R.id.rv_forums)
        TestForum.waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // The picked forum comes back as an int extra, 4 here; the default of 0 would show up if
        // the extra were missing.
        assertEquals(4, shadowOf(a).resultIntent.getIntExtra(ForumPickerActivity.EXTRA_FID, 0))
        assertEquals("安卓开发", shadowOf(a).resultIntent.getStringExtra(ForumPickerActivity.EXTRA_FORUM_NAME))
    }

    @Test
    fun postANewThreadWithABoldWordAndASmiley() {
        // The remote config is fetched through the repository and saved before the editor is
        // built, so the editor reads the saved copy.
        AppConfig.saveRemoteConfig(runBlocking { ForumRepository().configGet() })
        val a = editor("fid" to 4)
        a.v<EditText>(R.id.et_subject).setText("我的第一个安卓问题")
        val msg = a.v<EditText>(R.id.et_message)
        msg.setText("你好世界")
        // Selects the first two characters, 你好, so the bold button wraps just those.
        msg.setSelection(0, 2)
        a.v<View>(R.id.btn_bold).performClick()
        // Moves the caret to the end, so the smiley lands after 世界.
        msg.setSelection(msg.length())
        a.v<View>(R.id.btn_smiley).performClick()
        val grid = a.v<RecyclerView>(R.id.rv_smileys)
        TestForum.waitUntil { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        a.submitAndWait()

        // Takes the last value in the server's thread map as the thread just posted.
        val t = server.state.threads.values.last()
        assertEquals(4, t.fid)
        assertEquals("我的第一个安卓问题", t.subject)
        // 你好 gains `[b]` tags from the bold step. `{:1_1:}` is the code of the grid's first
        // smiley, appended at the end.
        assertEquals("[b]你好[/b]世界{:1_1:}", t.first.message)
        val list = runBlocking { ForumRepository().threadList(fid = 4) }
        // The thread list for forum 4 must put the new thread first.
        assertEquals(t.tid, list.items.first().tid)
    }

    @Test
    fun replyToAFloorReturnsTheNewPost() {
        val thread = server.state.threads.getValue(2)
        // Index 1 is the thread's second post, the floor being replied to.
        val floor = thread.posts[1]
        val a = editor("tid" to 2, "reply_pid" to floor.pid, "reply_name" to "admin")
        // Waits until the toolbar subtitle shows the thread's subject, which the editor loads for
        // `tid` 2.
        TestForum.waitUntil { a.v<MaterialToolbar>(R.id.toolbar).subtitle == thread.subject }
        a.v<EditText>(R.id.et_message).setText("谢谢管理员！")
        a.submitAndWait()

        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // A reply returns the new post's pid as the `result_pid` extra; 0 here would mean it was
        // missing.
        val pid = shadowOf(a).resultIntent.getIntExtra("result_pid", 0)
        val shown = runBlocking { ForumRepository().postByPid(2, pid) }.items.single()
        assertEquals("谢谢管理员！", shown.message)
        assertEquals(floor.pid, shown.replyTo.pid)
        // The reply's `replyTo` carries both the floor's pid and the `reply_name` passed in.
        assertEquals("admin", shown.replyTo.author)
    }

    @Test
    fun attachAnImageAndPostIt() {
        // Writes a small 40×30 PNG into the cache directory to act as the gallery pick.
        val png = File(app.cacheDir, "pic.png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        val a = editor("fid" to 3)
        a.v<View>(R.id.btn_image).performClick()
        // The image button opens a chooser dialog, and its gallery entry is clicked by its label.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "从相册选择")
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Hands the picker's result straight back to the activity, as if the user had chosen the
        // file.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val list = a.v<LinearLayout>(R.id.attachments_container)
        // The attachment is added asynchronously; one row in the container means it is ready.
        TestForum.waitUntil { list.childCount == 1 }
        a.v<EditText>(R.id.et_subject).setText("晒图")
        a.submitAndWait()

        val post = server.state.threads.values.last().first
        val shown = runBlocking { ForumRepository().postByPid(server.state.threads.values.last().tid, post.pid) }.items.single()
        val att = shown.attachments.single()
        assertTrue(att.isImage)
        assertTrue(shown.message.contains("[img]${att.url}[/img]"))
        // The bytes served at the attachment URL must equal the file's bytes, so this PNG reached
        // the server unchanged.
        assertArrayEquals(png.readBytes(), URL(att.url).readBytes())
    }

    @Test
    fun attachAnAudioFileAsAFileUpload() {
        // Writes 2048 bytes, 0, 1, 2 … wrapping past 127, as the audio file.
        val clip = File(app.cacheDir, "clip.mp3").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val a = editor("tid" to 2)
        a.v<View>(R.id.btn_audio).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "选择音频文件")
        val pick = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        TestForum.waitUntil { a.v<LinearLayout>(R.id.attachments_container).childCount == 1 }
        a.submitAndWait()

        val pid = shadowOf(a).resultIntent.getIntExtra("result_pid", 0)
        val shown = runBlocking { ForumRepository().postByPid(2, pid) }.items.single()
        val att = shown.attachments.single()
        // The audio goes up with the kind `file`. The whole message is only the `[audio]` tag,
        // since no text was typed.
        assertEquals("file", att.kind)
        assertEquals("[audio]${att.url}[/audio]", shown.message)
    }

    @Test
    fun aiWriteContinuesTheMessage() {
        val a = editor("fid" to 3)
        val msg = a.v<EditText>(R.id.et_message)
        msg.setText("今天天气很好。我们去公园")
        a.v<View>(R.id.btn_ai_write).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The stub's continuation text quotes the message's last clause, 我们去公园, so its arrival
        // shows up as that phrase.
        TestForum.waitUntil { msg.text.contains("接着「我们去公园」往下说") }
        // The original text must stay at the start, so the continuation is added after it rather
        // than replacing it.
        assertTrue(msg.text.startsWith("今天天气很好。我们去公园"))
    }

    /**
     * Searches the view tree depth-first and clicks the first `TextView` whose text equals the
     * label exactly. It fails the test when no view matches.
     */
    private fun clickText(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        (find(root) ?: error("no view reads $text")).performClick()
    }
}
