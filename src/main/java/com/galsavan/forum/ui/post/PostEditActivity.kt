/*
 * The post editor. Started with extra fid it posts a new thread in that forum (subject and message);
 * with extra tid it replies to that thread, and with reply_pid / reply_name too it replies to that
 * floor; a reply ends with RESULT_OK and the new post's pid under result_pid. The message is rich
 * text: format buttons mark ranges with BbSpan, smileys sit in it as SmileySpan chips, and each
 * attachment, link or parsed web video is an inline MediaSpan card; RichTextSerializer turns it all
 * into BBCode on submit. Images, videos, audio and files are picked or captured, shrunk by
 * MediaCompressor, uploaded at once (upload.image / upload.file), and their ids go with the post.
 * The member functions of this class that the files beside it call (shards) are internal.
 */
package com.galsavan.forum.ui.post

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Layout
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.text.style.QuoteSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.CreditChange
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.data.UploadData
import com.galsavan.forum.databinding.ActivityPostEditBinding
import com.galsavan.forum.databinding.DialogFontPickerBinding
import com.galsavan.forum.databinding.DialogVideoQualityBinding
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.CompressionException
import com.galsavan.forum.util.CreditTips
import com.galsavan.forum.util.MediaCompressor
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostEditActivity : BaseActivity() {

    /** One uploaded attachment: its card in the message and its row in the attachment list. */
    class Attached(val aid: Int, val span: MediaSpan, val row: View)

    /**
     * The shard files use this too; safe { } hands every call back as an ApiResult that is either
     * Success or Error.
     */
    internal val repository = ForumRepository()
    /**
     * fid, tid and replyPid are read once in onCreate; 0 means the extra was not given, and tid >
     * 0 switches the screen to reply mode.
     */
    internal var fid = 0
    internal var tid = 0
    internal var replyPid = 0
    /**
     * Empty when not replying to a floor; the @ dialog then has no button to mention that user.
     */
    private var replyName = ""

    private lateinit var binding: ActivityPostEditBinding
    /**
     * Kept in upload order; submit sends their aids, and removeCard keeps this list, the rows and
     * the cards in the message matching.
     */
    private val attached = mutableListOf<Attached>()
    /**
     * The camera result callbacks only get a success flag, so they find the file through this Uri
     * set in startCapture.
     */
    private var captureUri: Uri? = null
    /**
     * The capture (true for photo, false for video) that is waiting on the camera permission
     * prompt; null when none is waiting.
     */
    private var pendingCapture: Boolean? = null
    /**
     * recorder, recordFile, recordDialog and recordTicker are set together in doStartRecording and
     * cleared in stopRecording; a null recorder means nothing is recording.
     */
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private var recordDialog: AlertDialog? = null
    private var recordTicker: Job? = null

    /**
     * Launchers are fields because they have to be registered before the activity starts; a null
     * Uri means the picker was closed without a choice.
     */
    internal val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { attach("image", it) }
    }
    /**
     * Videos go through the quality dialog before they are attached.
     */
    internal val pickVideo = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { askVideoQuality(it) }
    }
    internal val pickAudio = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { attach("audio", it) }
    }
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { attach("file", it) }
    }
    private val pickAiImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { pickAiImageAndWrite(it) }
    }
    internal val requestRecordAudio = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) doStartRecording() else toast(R.string.editor_record_denied)
    }
    private val requestCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val image = pendingCapture
        // The parked choice is cleared before it is used, so it cannot run again; a grant with
        // nothing parked does nothing, and only a denial shows a toast.
        pendingCapture = null
        if (granted && image != null) startCapture(image) else if (!granted) toast(R.string.editor_camera_denied)
    }
    /**
     * ok is false when the camera app was cancelled, and then nothing is attached.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        captureUri?.takeIf { ok }?.let { attach("image", it) }
    }
    private val captureVideo = registerForActivityResult(ActivityResultContracts.CaptureVideo()) { ok ->
        captureUri?.takeIf { ok }?.let { askVideoQuality(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPostEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Missing extras default to 0 or an empty string, which the checks below read as not
        // given.
        fid = intent.getIntExtra("fid", 0)
        tid = intent.getIntExtra("tid", 0)
        replyPid = intent.getIntExtra("reply_pid", 0)
        replyName = intent.getStringExtra("reply_name").orEmpty()

        // Without a login the screen closes before any button is wired.
        if (!TokenManager.isLoggedIn()) {
            toast(R.string.need_login)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        val reply = tid > 0
        binding.toolbar.title = getString(if (reply) R.string.editor_title_reply else R.string.editor_toolbar_title)
        binding.btnSubmit.text = getString(if (reply) R.string.submit_reply else R.string.submit_publish)
        binding.etSubject.isVisible = !reply
        binding.tvReplyTo.isVisible = replyPid > 0
        // The text is set even when the line is hidden, and replyName may be empty then.
        binding.tvReplyTo.text = getString(R.string.editor_reply_to, replyName)
        // Stays hidden until the first attachment is added.
        binding.attachmentsContainer.isVisible = false
        if (reply) loadThreadTitle()

        binding.btnBold.setOnClickListener { format("[b]", "[/b]", StyleSpan(Typeface.BOLD)) }
        binding.btnFont.setOnClickListener { showFontDialog() }
        binding.btnParagraph.setOnClickListener { showParagraphDialog() }
        binding.btnSmiley.setOnClickListener { binding.smileyPanel.toggle() }
        binding.btnAt.setOnClickListener { showAtDialog() }
        binding.btnLink.setOnClickListener { showLinkDialog() }
        binding.btnImage.setOnClickListener { showMediaSourceDialog(true) }
        binding.btnVideo.setOnClickListener { showMediaSourceDialog(false) }
        binding.btnAudio.setOnClickListener { showAudioSourceDialog() }
        binding.btnFile.setOnClickListener { pickFile.launch("*/*") }
        binding.btnAiWrite.setOnClickListener { showAiDialog() }
        binding.btnVideoParse.setOnClickListener { showVideoParseDialog() }
        // The first callback inserts the chosen smiley code and the second works as a backspace.
        binding.smileyPanel.setup({ insertSmiley(it) }, { deleteAtCursor() })
        binding.btnSubmit.setOnClickListener { submit() }
    }

    override fun onDestroy() {
        // Stops a recording that is still running and deletes its file, so the microphone is
        // released when the screen goes away.
        stopRecording(false)
        super.onDestroy()
    }

    /** The reply screen names the thread it answers in the toolbar. */
    private fun loadThreadTitle() = launch {
        // Only a success sets the subtitle; an error goes to showError and the toolbar keeps no
        // subtitle.
        when (val r = repository.safe { fetchThreadDetail() }) {
            is ApiResult.Success -> binding.toolbar.subtitle = r.data.thread.subject
            is ApiResult.Error -> showError(r.code, r.message)
        }
    }

    // ===== 提交 =====

    private fun submit() {
        val subject = binding.etSubject.text.toString().trim()
        // The empty check below runs on the serialized BBCode, which is what would be sent.
        val message = RichTextSerializer.serialize(binding.etMessage.text)
        // Only a new thread needs a subject; in reply mode the subject field is hidden.
        if (tid <= 0 && subject.isEmpty()) {
            toast(R.string.need_subject)
            return
        }
        if (message.isEmpty()) {
            toast(R.string.need_message)
            return
        }
        val aids = attached.map { it.aid }
        // Stays disabled while the request runs so a second tap cannot post twice; it is enabled
        // again on an error so the user can retry.
        binding.btnSubmit.isEnabled = false
        launch {
            showLoading()
            if (tid > 0) {
                val r = repository.safe { submitPostReply(message, aids) }
                hideLoading()
                binding.btnSubmit.isEnabled = true
                when (r) {
                    is ApiResult.Success -> {
                        // A non-empty lottery message from the server is toasted before the credit
                        // tips.
                        r.data.lottery?.message?.takeIf { it.isNotEmpty() }?.let { toast(it) }
                        showCredits(r.data.creditChanges)
                        setResult(RESULT_OK, Intent().putExtra("result_pid", r.data.pid))
                        finish()
                    }
                    is ApiResult.Error -> showError(r.code, r.message)
                }
            } else {
                val r = repository.safe { createThread(subject, message, aids) }
                hideLoading()
                binding.btnSubmit.isEnabled = true
                when (r) {
                    is ApiResult.Success -> {
                        toast(R.string.editor_publish_ok)
                        showCredits(r.data.creditChanges)
                        // A new thread hands back its tid under result_tid.
                        setResult(RESULT_OK, Intent().putExtra("result_tid", r.data.tid))
                        finish()
                    }
                    is ApiResult.Error -> showError(r.code, r.message)
                }
            }
        }
    }

    private fun showCredits(changes: List<CreditChange>) {
        // Each change becomes a name and amount pair spread into CreditTips; an empty list shows
        // nothing.
        if (changes.isNotEmpty()) CreditTips.changed(this, *changes.map { it.name to it.amount }.toTypedArray())
    }

    // ===== 格式 =====

    /**
     * Marks the selection with [open]/[close] (and [looks] for the eye). With no selection a
     * zero-width anchor is inserted and marked, so what is typed next extends the mark.
     */
    private fun format(open: String, close: String, vararg looks: Any) {
        val et = binding.etMessage
        val text = et.text
        // selectionStart can be larger than selectionEnd for a backward selection, and -1 with no
        // cursor; min, max and coerceIn give an ordered range inside the text.
        var s = minOf(et.selectionStart, et.selectionEnd).coerceIn(0, text.length)
        var e = maxOf(et.selectionStart, et.selectionEnd).coerceIn(0, text.length)
        // With the cursor at 5 and nothing selected, a zero-width space goes in at 5 and the mark
        // covers 5..6; EXCLUSIVE_INCLUSIVE lets text typed at 6 join the mark while text typed
        // before 5 stays out.
        if (s == e) {
            text.insert(s, "\u200B")
            e = s + 1
            et.setSelection(e)
        }
        val flags = Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        text.setSpan(BbSpan(open, close), s, e, flags)
        // Each look gets the same range and flags as the BbSpan, so the preview grows with the
        // mark; the list format passes no look and is carried by the BbSpan alone.
        looks.forEach { text.setSpan(it, s, e, flags) }
    }

    private fun showFontDialog() {
        val d = DialogFontPickerBinding.inflate(layoutInflater)
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.editor_font)
            .setView(d.root)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // Runs the chosen format and then closes the dialog.
        fun pick(action: () -> Unit) = View.OnClickListener { action(); dialog.dismiss() }
        d.btnFontBold.setOnClickListener(pick { format("[b]", "[/b]", StyleSpan(Typeface.BOLD)) })
        d.btnFontUnderline.setOnClickListener(pick { format("[u]", "[/u]", UnderlineSpan()) })
        d.btnFontLarge.setOnClickListener(pick { format("[size=5]", "[/size]", RelativeSizeSpan(1.3f)) })
        d.btnFontSmall.setOnClickListener(pick { format("[size=2]", "[/size]", RelativeSizeSpan(0.85f)) })
        val colors = listOf(
            R.string.editor_color_black to 0xFF222222.toInt(),
            R.string.editor_color_red to 0xFFE53935.toInt(),
            R.string.editor_color_blue to 0xFF1E88E5.toInt(),
            R.string.editor_color_green to 0xFF43A047.toInt(),
            R.string.editor_color_orange to 0xFFFB8C00.toInt(),
        )
        val rows = listOf(d.swatchRow1, d.swatchRow2, d.swatchRow3)
        val dp = DpScale(resources.displayMetrics.density)
        // Two swatches go in each row: indexes 0 and 1 in row 1, 2 and 3 in row 2, and 4 in row 3.
        colors.forEachIndexed { i, (name, color) ->
            rows[i / 2].addView(TextView(this).apply {
                text = getString(name)
                setTextColor(color)
                textSize = 15f
                setPadding(dp(12), dp(8), dp(12), dp(8))
                setOnClickListener(pick {
                    // The alpha byte is masked off so the tag gets six hex digits, e.g. the int
                    // 0xFF123456 gives [color=#123456].
                    format("[color=#%06X]".format(color and 0xFFFFFF), "[/color]", ForegroundColorSpan(color))
                })
            })
        }
        dialog.show()
    }

    private fun showParagraphDialog() {
        val items = arrayOf(
            getString(R.string.editor_para_center), getString(R.string.editor_para_quote),
            getString(R.string.editor_para_list), getString(R.string.editor_para_newline),
        )
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.editor_paragraph_title)
            .setItems(items) { _, w ->
                when (w) {
                    0 -> format("[align=center]", "[/align]", AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER))
                    1 -> format("[quote]", "[/quote]", QuoteSpan())
                    2 -> format("[list][*]", "[/list]")
                    else -> insertText("\n")
                }
            }
            .show()
    }

    private fun insertText(s: String) {
        val et = binding.etMessage
        // A cursor of -1 is clamped to 0, so the text goes in at the start.
        val at = et.selectionStart.coerceIn(0, et.text.length)
        et.text.insert(at, s)
        et.setSelection((at + s.length).coerceAtMost(et.text.length))
    }

    private fun showAtDialog() {
        val input = dialogInput(getString(R.string.editor_at_hint))
        val b = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.editor_at_title)
            .setView(input)
            .setPositiveButton(R.string.editor_at_manual) { _, _ ->
                val name = input.text.toString().trim().removePrefix("@")
                if (name.isNotEmpty()) insertText("@$name ")
            }
            .setNegativeButton(android.R.string.cancel, null)
        // The shortcut to mention the author of the floor being answered is offered only when a
        // name is known.
        if (replyName.isNotEmpty()) b.setNeutralButton(getString(R.string.editor_at_from_post, replyName)) { _, _ -> insertText("@$replyName ") }
        b.show()
    }

    private fun dialogInput(hint: String): EditText = EditText(this).apply {
        this.hint = hint
        isSingleLine = true
    }

    private fun dialogBox(vararg views: View): View {
        val dp = DpScale(resources.displayMetrics.density)
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(8), dp(20), 0)
            views.forEach { addView(it) }
        }
    }

    // ===== 表情 =====

    private fun insertSmiley(code: String) {
        val et = binding.etMessage
        val text = et.text
        val at = et.selectionStart.coerceIn(0, text.length)
        // Rounds the same way as DpScale: 20 dp at density 3 gives 60 px.
        val sizePx = (20 * resources.displayMetrics.density + 0.5f).toInt()
        // The smiley span is drawn over this single object-replacement character, and refreshSpans
        // runs once its image has loaded.
        text.insert(at, "\uFFFC")
        text.setSpan(SmileySpan(code, this, sizePx) { refreshSpans() }, at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        et.setSelection(at + 1)
    }

    /** Deletes the character, smiley chip or card before the cursor. */
    private fun deleteAtCursor() {
        val et = binding.etMessage
        val text = et.text
        val end = et.selectionStart.coerceIn(0, text.length)
        if (end <= 0) return
        // Right after a card the cursor sits past the card's trailing newline, which has no
        // MediaSpan, so the first delete removes that newline and the next one reaches the card
        // and its attachment.
        text.getSpans(end - 1, end, SmileySpan::class.java).forEach { text.removeSpan(it) }
        text.getSpans(end - 1, end, MediaSpan::class.java).firstOrNull()?.let {
            removeCard(it)
            return
        }
        text.delete(end - 1, end)
        et.setSelection(end - 1)
    }

    /** A chip or card that finished loading its image is redrawn by setting the text again. */
    private fun refreshSpans() {
        // Deferred with post; setting the text again makes the EditText measure and draw its spans
        // afresh, and the cursor is saved first because setting the text moves it.
        binding.etMessage.post {
            val et = binding.etMessage
            val sel = et.selectionStart
            et.text = et.text
            et.setSelection(sel.coerceIn(0, et.length()))
        }
    }

    // ===== 链接 / 网页视频 =====

    private fun showLinkDialog() {
        val title = dialogInput(getString(R.string.editor_link_text_hint))
        val url = dialogInput(getString(R.string.editor_link_url_hint))
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.editor_link_title)
            .setView(dialogBox(title, url))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val u = url.text.toString().trim()
                // Only http and https links are accepted, in any letter case.
                if (!u.startsWith("http://", true) && !u.startsWith("https://", true)) {
                    toast(R.string.editor_link_invalid)
                    return@setPositiveButton
                }
                // An empty link text falls back to the URL itself.
                val t = title.text.toString().trim().ifEmpty { u }
                insertCard(MediaSpan("[url=$u]$t[/url]", "link", t, u, cardWidth(), dp(64), { refreshSpans() }))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showVideoParseDialog() {
        val input = dialogInput(getString(R.string.video_parse_hint)).apply { isSingleLine = false }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.video_parse_title)
            .setView(dialogBox(input))
            .setPositiveButton(R.string.video_parse_action) { _, _ -> parseVideo(input.text.toString()) }
            .setNegativeButton(R.string.video_parse_close, null)
            .show()
    }

    /** Finds the link in a share text and inserts it as a web video card named by its platform. */
    private fun parseVideo(share: String) {
        // Takes the first run of URL characters in the share text, so the link stops at a space or
        // any character outside the class, such as surrounding prose.
        val url = Regex("https?://[A-Za-z0-9._~:/?#\\[\\]@!$&'()*+,;=%-]+").find(share)?.value
        // The host is lowercased for the substring checks below; a link whose host cannot be
        // parsed gives an empty host and is rejected.
        val host = url?.let { Uri.parse(it).host }.orEmpty().lowercase()
        if (url == null || host.isEmpty()) {
            toast(R.string.video_parse_invalid)
            return
        }
        // Only the host decides the label; a host matching none of the checks gets the generic
        // name.
        val platform = getString(
            when {
                "bilibili" in host || "b23.tv" in host -> R.string.video_platform_bilibili
                "douyin" in host -> R.string.video_platform_douyin
                "kuaishou" in host -> R.string.video_platform_kuaishou
                "xiaohongshu" in host || "xhslink" in host -> R.string.video_platform_xiaohongshu
                else -> R.string.video_platform_generic
            },
        )
        val w = cardWidth()
        val label = getString(R.string.video_parse_share_label, platform)
        insertCard(
            MediaSpan("[url=$url]$label[/url]", "webvideo", platform, host, w, w * 9 / 16, { refreshSpans() },
                playHint = getString(R.string.video_parse_badge)),
        )
        toast(R.string.video_parse_ok)
    }

    // ===== 附件 =====

    private fun showSourceDialog(items: List<String>, listener: (Int) -> Unit, ref: Ref.ObjectRef<AlertDialog>) {
        // The listener is built before the dialog exists, so it reaches the dialog through ref,
        // which the last line fills in so the listener can dismiss it.
        val dp = DpScale(resources.displayMetrics.density)
        val list = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(8), 0, dp(8))
        }
        items.forEachIndexed { i, label ->
            list.addView(TextView(this).apply {
                text = label
                textSize = 16f
                setPadding(dp(24), dp(14), dp(24), dp(14))
                setOnClickListener { listener(i) }
            })
        }
        ref.element = MaterialAlertDialogBuilder(this).setView(list).show()
    }

    private fun showMediaSourceDialog(image: Boolean) {
        val ref = Ref.ObjectRef<AlertDialog>()
        val capture = if (image) R.string.editor_source_photo else R.string.editor_source_record_video
        showSourceDialog(listOf(getString(capture), getString(R.string.editor_source_gallery)), MediaSourceListener(ref, this, image), ref)
    }

    internal fun showAudioSourceDialog() {
        val ref = Ref.ObjectRef<AlertDialog>()
        showSourceDialog(
            listOf(getString(R.string.editor_source_record_audio), getString(R.string.editor_source_audio_file)),
            AudioSourceListener(ref, this), ref,
        )
    }

    /** Takes a photo or a video with the camera app into the cache, shared through the FileProvider. */
    internal fun startCapture(image: Boolean) {
        // Without the permission the choice is parked in pendingCapture and the capture starts
        // again from requestCamera's callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pendingCapture = image
            requestCamera.launch(Manifest.permission.CAMERA)
            return
        }
        val dir = File(cacheDir, "capture").apply { mkdirs() }
        val file = File(dir, (if (image) "photo_" else "video_") + System.currentTimeMillis() + if (image) ".jpg" else ".mp4")
        // The authority has to match a FileProvider declared for the app, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        // Set before launching, because the result callback only learns whether the capture
        // worked.
        captureUri = uri
        try {
            if (image) takePicture.launch(uri) else captureVideo.launch(uri)
        } catch (e: ActivityNotFoundException) {
            toast(R.string.editor_pick_failed)
        }
    }

    private fun askVideoQuality(uri: Uri) {
        val d = DialogVideoQualityBinding.inflate(layoutInflater)
        // 100 is preselected; any id not listed below, including none checked, also gives 100.
        d.quality100.isChecked = true
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.video_quality_title)
            .setMessage(R.string.video_quality_message)
            .setView(d.root)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val q = when (d.qualityGroup.checkedRadioButtonId) {
                    R.id.quality_85 -> 85
                    R.id.quality_70 -> 70
                    R.id.quality_50 -> 50
                    else -> 100
                }
                attach("video", uri, q)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Compresses and uploads [uri], then puts its card at the cursor and its row in the list. */
    private fun attach(kind: String, uri: Uri, videoQuality: Int = 100) {
        launch {
            // The finally hides the loader even when compression throws or the coroutine is
            // cancelled.
            showLoading()
            try {
                val prepared = MediaCompressor.prepare(this, uri, kind, videoQuality)
                // The flag sends images to the image upload and every other kind to the file
                // upload.
                when (val r = repository.safe { uploadPrepared(kind == "image", prepared) }) {
                    is ApiResult.Success -> addAttachment(kind, r.data, prepared)
                    is ApiResult.Error -> showError(r.code, r.message.ifEmpty { getString(R.string.upload_failed) })
                }
            } catch (e: CompressionException) {
                toast(e.message ?: getString(R.string.upload_failed))
            } finally {
                hideLoading()
            }
        }
    }

    private fun addAttachment(kind: String, up: UploadData, prepared: MediaCompressor.Prepared) {
        // Images, videos and audio are embedded by their URL; any other file is referenced by its
        // aid.
        val mark = when (kind) {
            "image" -> "[img]${up.url}[/img]"
            "video" -> "[video]${up.url}[/video]"
            "audio" -> "[audio]${up.url}[/audio]"
            else -> "[attach]${up.aid}[/attach]"
        }
        val label = getString(
            when (kind) {
                "image" -> R.string.editor_kind_image
                "video" -> R.string.editor_kind_video
                "audio" -> R.string.editor_kind_audio
                else -> R.string.editor_kind_file
            },
        )
        // The server's name for the upload is used when it has one, else the local name.
        val name = up.name.ifEmpty { prepared.name }
        val w = cardWidth()
        // Images and videos get a 16:9 card; audio and files get a 72 dp strip.
        val h = if (kind == "image" || kind == "video") w * 9 / 16 else dp(72)
        val span = MediaSpan(mark, kind, label, name, w, h, { refreshSpans() })
        insertCard(span)
        val row = TextView(this).apply {
            text = getString(R.string.editor_attachment_row, label, name)
            setPadding(0, dp(4), 0, dp(4))
            // A tap on the row removes both the row and its card.
            setOnClickListener { removeCard(span) }
        }
        binding.attachmentsContainer.addView(row)
        binding.attachmentsContainer.isVisible = true
        attached += Attached(up.aid, span, row)
        toast(R.string.image_uploaded)
        // The preview is read off the main thread after the card is already shown; lifecycleScope
        // drops it if the screen has closed.
        lifecycleScope.launch {
            val bmp = withContext(Dispatchers.IO) { loadMediaPreviewBitmap(kind, this@PostEditActivity, prepared.file.absolutePath) }
            if (bmp != null) span.setBitmap(bmp)
        }
    }

    private fun insertCard(span: MediaSpan) {
        val et = binding.etMessage
        val text = et.text
        val at = et.selectionStart.coerceIn(0, text.length)
        // The card is the placeholder plus a newline so the next text starts on its own line; the
        // span covers only the placeholder, and the cursor goes after the newline.
        text.insert(at, "\uFFFC\n")
        text.setSpan(span, at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        et.setSelection(at + 2)
    }

    /** Takes a card out of the message, and its attachment (if any) out of the list. */
    private fun removeCard(span: MediaSpan) {
        val text = binding.etMessage.text
        // Start and end are -1 once the span has left the text, so no characters are deleted and
        // only the list and the rows are updated.
        val s = text.getSpanStart(span)
        val e = text.getSpanEnd(span)
        text.removeSpan(span)
        if (s >= 0 && e > s) text.delete(s, e)
        val match = RemoveCardPredicate(span)
        // The same predicate is used twice: first to take the matching rows out of the container,
        // then to drop the entries.
        attached.filter(match).forEach { binding.attachmentsContainer.removeView(it.row) }
        attached.removeAll(match)
        binding.attachmentsContainer.isVisible = attached.isNotEmpty()
    }

    private fun dp(v: Int): Int = DpScale(resources.displayMetrics.density)(v)

    private fun cardWidth(): Int {
        val et = binding.etMessage
        // The width is 0 before layout, so 280 dp is used; otherwise the content width is used up
        // to 320 dp, e.g. 900 px at density 3 stays 900 because 320 dp is 960.
        val w = et.width - et.paddingLeft - et.paddingRight
        return if (w > 0) minOf(w, dp(320)) else dp(280)
    }

    /** A preview of a picked or captured image, sampled down to about 640 px. */
    internal fun decodeLocalImage(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample while half the long side is still at least 640: for 4000 px, 2000
        // gives 2, 1000 gives 4, and 500 stops, so the long side is decoded at 1000; an unreadable
        // file leaves 1 and decodeFile gives null.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 640) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** The first frame of a video, or null when it cannot be read. */
    internal fun decodeVideoFrame(path: String): Bitmap? {
        val r = MediaMetadataRetriever()
        return try {
            r.setDataSource(path)
            r.getFrameAtTime(0)
        } catch (e: Exception) {
            null
        } finally {
            // Wrapped so that a failure in release cannot replace the frame or the null being
            // returned.
            runCatching { r.release() }
        }
    }

    // ===== 录音 =====

    internal fun doStartRecording() {
        // Each recording gets its own time-stamped file in the cache.
        val file = File(File(cacheDir, "zt_record").apply { mkdirs() }, "record_${System.currentTimeMillis()}.m4a")
        // From API 31 the recorder takes a context, and the older constructor is deprecated.
        val rec = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else @Suppress("DEPRECATION") MediaRecorder()
        try {
            // Source, format, encoder and output file have to be set in this order before prepare
            // and start, or MediaRecorder throws.
            rec.setAudioSource(MediaRecorder.AudioSource.MIC)
            rec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            rec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            rec.setOutputFile(file.absolutePath)
            rec.prepare()
            rec.start()
        } catch (e: Exception) {
            // On failure the recorder is released and the state fields stay null, so stopRecording
            // does nothing later.
            rec.release()
            toast(R.string.editor_record_failed)
            return
        }
        recorder = rec
        recordFile = file
        val clock = TextView(this).apply { textSize = 28f; gravity = android.view.Gravity.CENTER }
        val dp = RecordingDpScale(clock)
        clock.setPadding(dp(24), dp(24), dp(24), dp(8))
        val started = SystemClock.elapsedRealtime()
        recordTicker = lifecycleScope.launch {
            while (true) {
                // Whole seconds since the start, shown as minutes and seconds, e.g. 125 s gives 2
                // and 5.
                val s = (SystemClock.elapsedRealtime() - started) / 1000
                clock.text = getString(R.string.editor_recording_time, s / 60, s % 60)
                // Updating every half second keeps the shown second at most about half a second
                // behind; the loop ends when stopRecording cancels it or the lifecycle ends.
                delay(500)
            }
        }
        recordDialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.editor_recording)
            .setView(clock)
            .setCancelable(false)
            .setPositiveButton(R.string.editor_record_stop) { _, _ -> stopRecording(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> stopRecording(false) }
            .show()
    }

    /** Ends the recording; with [keep] the file is attached as audio, else it is thrown away. */
    private fun stopRecording(keep: Boolean) {
        // Returns when nothing is recording, which makes the call from onDestroy harmless.
        val rec = recorder ?: return
        val file = recordFile
        // Fields are cleared first, so a second call returns at once.
        recorder = null
        recordFile = null
        recordTicker?.cancel()
        recordDialog?.dismiss()
        // stop throws when nothing usable was recorded, for example when it is stopped right after
        // starting; that counts as a failed recording.
        val ok = runCatching { rec.stop() }.isSuccess
        rec.release()
        // The file is kept only when asked, stop succeeded and the file has bytes; in every other
        // case it is deleted.
        if (keep && ok && file != null && file.length() > 0L) {
            attach("audio", Uri.fromFile(file))
        } else {
            file?.delete()
            // Cancelling deletes the file without a message; only a failed keep shows the error.
            if (keep) toast(R.string.editor_record_failed)
        }
    }

    // ===== AI 写作 =====

    private fun showAiDialog() {
        val items = arrayOf(
            getString(R.string.editor_ai_continue), getString(R.string.editor_ai_polish), getString(R.string.editor_ai_image),
        )
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.editor_ai_write)
            .setItems(items) { _, w ->
                if (w == 2) {
                    pickAiImage.launch("image/*")
                    return@setItems
                }
                val text = RichTextSerializer.plainText(binding.etMessage.text)
                // Index 0 continues the text and index 1 polishes it; an empty message is not
                // sent.
                if (text.isEmpty()) toast(R.string.editor_ai_need_text) else runAiWrite(if (w == 0) "continue" else "polish", text, null)
            }
            .show()
    }

    /** The picked image as base64 JPEG, at most 1024 px on its long side; null when unreadable. */
    internal fun encodeAiImage(uri: Uri): String? = try {
        val src = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (src == null || src.width <= 0 || src.height <= 0) {
            null
        } else {
            // Never scales up; e.g. 4032x3024 gives a scale of about 0.254 and roughly 1024x768,
            // while a 800x600 image stays as it is.
            val scale = minOf(1f, 1024f / maxOf(src.width, src.height))
            val bmp = if (scale < 1f) {
                // coerceAtLeast(1) keeps a very thin image from getting a zero side, which
                // createScaledBitmap rejects.
                Bitmap.createScaledBitmap(src, (src.width * scale).toInt().coerceAtLeast(1), (src.height * scale).toInt().coerceAtLeast(1), true)
            } else src
            val out = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, out)
            // NO_WRAP gives the base64 as one line with no line breaks.
            Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        }
    } catch (e: Exception) {
        // Any exception while reading, decoding or encoding gives null, the same as an unreadable
        // image.
        null
    }

    /**
     * Asks the AI writing service: polish replaces the message, continue adds to its end, and an
     * image's text goes in at the cursor.
     */
    internal fun runAiWrite(mode: String, text: String, image: String?) {
        launch {
            showLoading()
            val reply = AiWriteClient.call(mode, text, image)
            hideLoading()
            when (reply) {
                is AiWriteClient.Reply.Ok -> when (mode) {
                    "polish" -> binding.etMessage.setText(reply.text)
                    "continue" -> binding.etMessage.text.append("\n" + reply.text)
                    else -> insertText(reply.text)
                }
                AiWriteClient.Reply.Missing -> toast(R.string.editor_ai_missing)
                is AiWriteClient.Reply.Failure -> toast(getString(R.string.editor_ai_failed, reply.code))
            }
        }
    }
}
