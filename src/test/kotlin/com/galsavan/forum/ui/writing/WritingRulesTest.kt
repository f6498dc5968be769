/*
 * The rules the writing jobs rest on: an empty subject or message is refused on screen, the
 * serializer's BBCode for bold, quote and a smiley chip, and MediaCompressor's empty-file error,
 * its size limit for images and a photo's EXIF turn.
 */
package com.galsavan.forum.ui.writing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.ForumServer
import com.galsavan.forum.ui.post.BbSpan
import com.galsavan.forum.ui.post.PostEditActivity
import com.galsavan.forum.ui.post.RichTextSerializer
import com.galsavan.forum.ui.post.SmileySpan
import com.galsavan.forum.util.CompressionException
import com.galsavan.forum.util.MediaCompressor
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WritingRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    /**
     * Collects the text of every `TextView` under the root, `EditText`s included, in depth-first
     * order.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anEmptySubjectOrMessageIsRefused() {
        // Only this test needs a server, so it starts one itself and stops it in `finally` even
        // when an assertion fails.
        val server: ForumServer = TestForum.start()
        try {
            TestForum.login()
            // The thread count is taken before any submit, to show at the end that no thread was
            // created.
            val threads = server.state.threads.size
            val intent = Intent(app, PostEditActivity::class.java).putExtra("fid", 2)
            val a = Robolectric.buildActivity(PostEditActivity::class.java, intent).setup().get()
            a.v<EditText>(R.id.et_message).setText("只有内容")
            a.v<View>(R.id.btn_submit).performClick()
            // The refusal shows up as the 请填写标题 text somewhere in the activity's window.
            assertTrue("请填写标题" in texts(a.window.decorView))
            a.v<EditText>(R.id.et_subject).setText("只有标题")
            // A message of only spaces is refused the same way as an empty one.
            a.v<EditText>(R.id.et_message).setText("  ")
            a.v<View>(R.id.btn_submit).performClick()
            assertTrue("请填写内容" in texts(a.window.decorView))
            // Neither refusal finishes the editor.
            assertFalse(a.isFinishing)
            assertEquals(threads, server.state.threads.size)
        } finally {
            server.stop()
        }
    }

    @Test
    fun boldQuoteAndSmileyBecomeBbCode() {
        val text = SpannableStringBuilder("加粗\uFFFC引用")
        // The quote span covers the whole text and the bold span covers 0–2. The serializer nests
        // bold inside quote, as the expected string shows.
        text.setSpan(BbSpan("[quote]", "[/quote]"), 0, text.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        text.setSpan(BbSpan("[b]", "[/b]"), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // The smiley span covers just the placeholder at 2–3; its text is `{:1_2:}`, with 20 and
        // the empty lambda given to the span's constructor.
        text.setSpan(SmileySpan("{:1_2:}", app, 20) {}, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Traced: `[quote]`, then `[b]加粗[/b]`, then `{:1_2:}` for the placeholder, then 引用, then
        // `[/quote]`.
        assertEquals("[quote][b]加粗[/b]{:1_2:}引用[/quote]", RichTextSerializer.serialize(text))
        // The plain text drops the placeholder and all tags, leaving the four visible characters.
        assertEquals("加粗引用", RichTextSerializer.plainText(text))
    }

    @Test
    fun compressionRefusesAnEmptyFileAndShrinksALargeImage() {
        val empty = File(app.cacheDir, "empty.mp3").apply { writeBytes(ByteArray(0)) }
        // Preparing an empty file throws a `CompressionException` with the 所选文件为空 message.
        val e = runCatching { runBlocking { MediaCompressor.prepare(app, Uri.fromFile(empty), "audio") } }.exceptionOrNull()
        assertTrue(e is CompressionException)
        assertEquals("所选文件为空", e!!.message)

        val noise = BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB)
        val rnd = Random(1)
        // Random pixels from a fixed seed keep the PNG from compressing well, so the 900×900 file
        // is larger than `MAX_BYTES`.
        for (x in 0 until 900) for (y in 0 until 900) noise.setRGB(x, y, rnd.nextInt())
        val big = File(app.cacheDir, "big.png").also { ImageIO.write(noise, "png", it) }
        assertTrue(big.length() > MediaCompressor.MAX_BYTES)
        val p = runBlocking { MediaCompressor.prepare(app, Uri.fromFile(big), "image") }
        assertTrue(p.compressed)
        // The result is compressed, non-empty and within `MAX_BYTES`.
        assertTrue(p.size in 1..MediaCompressor.MAX_BYTES.toLong())
        // The oversized PNG comes out as a JPEG.
        assertEquals("image/jpeg", p.mime)
    }

    @Test
    fun aPhotoTurnedOnlyByExifIsShrunkUpright() {
        // The pixels are 2000 wide and 1500 high, so they are stored landscape.
        val noise = BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB)
        val rnd = Random(2)
        for (x in 0 until 2000) for (y in 0 until 1500) noise.setRGB(x, y, rnd.nextInt())
        val photo = File(app.cacheDir, "photo.jpg").also { ImageIO.write(noise, "jpg", it) }
        // Only the EXIF tag says to turn the photo 90°; the pixels themselves stay landscape.
        ExifInterface(photo).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        assertTrue(photo.length() > MediaCompressor.MAX_BYTES)
        val p = runBlocking { MediaCompressor.prepare(app, Uri.fromFile(photo), "image") }
        val shrunk = ImageIO.read(p.file)
        // A result taller than wide shows the EXIF turn was applied to the pixels while shrinking.
        assertTrue(shrunk.height > shrunk.width)
    }
}
