/*
 * Renders forum post bodies that mix BBCode and HTML into a TextView, and also turns them into
 * plain text, short summaries or lists of playable media. render sends the raw body through
 * preprocess (BBCode images, media, smileys and leftovers become HTML or vanish), appends
 * attachments not already shown as images, filters everything with sanitize, and parses it with
 * HtmlCompat using CoilImageGetter and CodeTagHandler. It then rewrites the parsed spans: images
 * open the viewer, links become web-video cards, disappear, or get media styling, and marked code
 * ranges become drawn CodeBlockSpan blocks. Images load later through Coil into AsyncDrawable
 * slots, and the TextView re-sets its own text once each image arrives.
 */
package com.galsavan.forum.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import coil.imageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.galsavan.forum.R
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.Attachment
import com.galsavan.forum.ui.media.MediaRouter
import org.xml.sax.XMLReader

/**
 * 把帖子正文（BBCode 与 HTML 混合）渲染进原生 [TextView]：先把媒体标记换成 HTML 并清洗，
 * 再交给系统 [Html] 解析。
 *
 * 媒体按 `[video]/[audio]/[file]` 分流，各自换成媒体链接，点击时交给对应的打开方式。
 */
object HtmlRenderer {

    /**
     * sanitize drops any tag whose lowercased name is not in this set; of the allowed names, "a",
     * "img" and "font" have their attributes rebuilt and the rest are emitted with no attributes.
     */
    private val ALLOWED = setOf("", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "")

    /**
     * Removes the whole element including its content; the backreference makes the closing tag
     * match the opening name, and the lazy match stops at the first close. It runs before
     * DANGEROUS_TAG, which then catches unpaired opening or closing tags left behind.
     */
    private val DANGEROUS_BLOCK =
        Regex("<(script|style|iframe|object|embed)\\b[^>]*>.*?</\\1>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    private val DANGEROUS_TAG = Regex("</?(script|style|iframe|object|embed)\\b[^>]*>", RegexOption.IGNORE_CASE)
    private val ON_ATTR = Regex("", RegexOption.IGNORE_CASE)
    /**
     * sanitize reads group 1 as the closing slash, group 2 as the tag name and group 3 as the raw
     * attribute text.
     */
    private val TAG = Regex("")
    /**
     * Accepts an optional size suffix such as [img=300,200]; group 1 is the image URL, trimmed and
     * normalized in preprocess.
     */
    private val BB_IMG = Regex("\\[img(?:=[\\d,\\s]*)?\\](.+?)\\[/img\\]", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    /**
     * Attachment markers are deleted outright; attachments reach the output only through the
     * attachments list passed to render.
     */
    private val BB_ATTACH = Regex("\\[attach(?:img)?\\][^\\[]*\\[/attach(?:img)?\\]", RegexOption.IGNORE_CASE)
    /**
     * Group 1 of this and the audio and file patterns is handed to mediaTag, which may split it
     * into a URL and a display name.
     */
    private val BB_VIDEO = Regex("\\[video\\](.+?)\\[/video\\]", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    private val BB_AUDIO = Regex("\\[audio\\](.+?)\\[/audio\\]", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    private val BB_FILE = Regex("\\[file\\](.+?)\\[/file\\]", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    /**
     * The whole match is used as a URL, both in preprocess and in extractMedia.
     */
    private val BARE_MEDIA = Regex("", RegexOption.IGNORE_CASE)

    // 正文中已有 <img> 的 src，用于给附件去重。
    private val IMG_SRC = Regex("<img[^>]+src=\"([^\"]+)", RegexOption.IGNORE_CASE)

    // 帖子正文里 <a href=...>label</a> 的整体匹配；属性与标签内文本各自解析。
    private val ANCHOR = Regex("", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

    /**
     * Group 2 holds a double-quoted value and group 3 a single-quoted one; every caller takes
     * group 2 and falls back to group 3.
     */
    val HREF = Regex("href\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", RegexOption.IGNORE_CASE)
    /**
     * Each match is passed as a whole to AppConfig.smileyUrl in preprocess; cleanSummary just
     * deletes matches.
     */
    private val SMILEY = Regex("")

    // 网页视频链接文字的前缀。
    private const val WEB_VIDEO_PREFIX = ""
    // 从链接文字中取平台名（第 1 组），见 [webVideoPlatform]。
    private val WEB_VIDEO_LABEL = Regex("")

    /**
     * Last step of preprocess and a step of cleanSummary, after all known BBCode tags have been
     * converted or removed.
     */
    private val LEFTOVER_BB = Regex("")

    private val NUL = Regex("")
    /**
     * The SUMMARY_ patterns are used only by cleanSummary, in the order written there.
     */
    private val SUMMARY_URL = Regex("", RegexOption.IGNORE_CASE)
    private val SUMMARY_TAG = Regex("")
    private val SUMMARY_BARE_SCHEME = Regex("")
    private val SUMMARY_OBJECT = Regex("")
    private val SUMMARY_SOURCE_FALLBACK = Regex("")

    /**
     * Matched against the end of the lowercased path with the query removed, each entry prefixed
     * with a dot; see mediaKindOf.
     */
    private val VIDEO_EXT = setOf("", "", "", "", "", "", "")
    private val AUDIO_EXT = setOf("", "", "", "", "", "", "")

    /**
     * Both must hold: the URL starts with "http" in any case (so https also passes), and the link
     * text, after leading whitespace, starts with the web-video prefix.
     */
    private fun isWebVideoAnchor(url: String, text: String): Boolean =
        url.startsWith("http", true) && text.trimStart().startsWith(WEB_VIDEO_PREFIX)

    /**
     * Takes group 1 of the label pattern; with no match or no such group it returns the generic
     * platform string.
     */
    fun webVideoPlatform(text: String, ctx: Context): String =
        WEB_VIDEO_LABEL.find(text)?.groupValues?.getOrNull(1) ?: ctx.getString(R.string.video_platform_generic)

    /**
     * 把帖子 HTML 渲染进 [textView]。[stripMediaLinks] 为 true 时去掉媒体标记、音视频链接与非图片附件。
     */
    fun render(textView: TextView, html: String, attachments: List<Attachment> = emptyList(), stripMediaLinks: Boolean = false, hideAppSource: Boolean = true) {
        val ctx = textView.context
        val labels = Labels(
            video = ctx.getString(R.string.media_label_video),
            audio = ctx.getString(R.string.media_label_audio),
            file = ctx.getString(R.string.media_label_file),
            cardVideo = ctx.getString(R.string.media_card_video),
            cardAudio = ctx.getString(R.string.media_card_audio),
            cardFile = ctx.getString(R.string.media_card_file)
        )
        // Stripping flags are passed through so media anchors and app-source links are removed
        // before any HTML is built.
        val body = preprocess(html, labels, stripMediaLinks, hideAppSource)
        // 把正文里尚未出现的附件补在末尾，避免已渲染的同一张图被再追一次。
        val existing = IMG_SRC.findAll(body).map { ImgUrls.normalize(it.groupValues[1]) }.filter { it.isNotEmpty() }.toSet()
        // Images are appended even when stripMediaLinks is true; non-image attachments are
        // appended only when it is false.
        val extra = StringBuilder()
        for (att in attachments) {
            val url = ImgUrls.normalize(att.url)
            // An attachment whose normalized URL is empty or already present as an <img> src in
            // the body is skipped.
            if (url.isEmpty() || url in existing) continue
            if (att.isImage) {
                extra.append("<p><img src=\"").append(escapeAttr(url)).append("")
            } else if (!stripMediaLinks) {
                val name = att.name.ifEmpty { url.substringBefore('?').substringAfterLast('/') }
                extra.append("<p><a href=\"").append(escapeAttr(url)).append("\">")
                    .append(escapeAttr(labels.file)).append(escapeAttr(name)).append("")
            }
        }
        // Attachments are joined before sanitize so their generated tags pass the same tag filter
        // as the post body.
        val cleaned = sanitize(body + extra)
        val codeHandler = CodeTagHandler()
        // The image getter returns a sized placeholder at once, and the tag handler records <code>
        // ranges as CodeMark spans during parsing.
        val parsed: Spanned = HtmlCompat.fromHtml(cleaned, HtmlCompat.FROM_HTML_MODE_LEGACY, CoilImageGetter(textView), codeHandler)
        // A mutable copy is needed because later steps add spans and replace text in place.
        val sp = SpannableStringBuilder(parsed)
        // 帖子图：点开全屏查看。
        for (span in sp.getSpans(0, sp.length, ImageSpan::class.java)) {
            // An ImageSpan with no source gets no click handler.
            val src = span.source ?: continue
            val s = sp.getSpanStart(span)
            val e = sp.getSpanEnd(span)
            sp.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = ImageViewer.show(widget.context, src)
            }, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // 链接：网页视频换成卡片，应用来源链接按需去掉，音视频链接加底色与粗体；
        // 按起点倒序处理，替换文字后前面的位置不受影响。
        val mediaBg = android.graphics.Color.parseColor("")
        val mediaFg = androidx.core.content.ContextCompat.getColor(ctx, R.color.primary_dark)
        for (span in sp.getSpans(0, sp.length, URLSpan::class.java).sortedByDescending { sp.getSpanStart(it) }) {
            val url = span.url
            val s = sp.getSpanStart(span)
            val e = sp.getSpanEnd(span)
            // The original URLSpan is removed first so that only the ClickableSpan set in each
            // branch handles the tap.
            sp.removeSpan(span)
            // The label is read before any replacement and captured by the click handlers below.
            val anchorText = sp.subSequence(s, e).toString()
            when {
                isWebVideoAnchor(url, anchorText) -> {
                    // 网页视频：行内换成一张卡片，点击交给内嵌播放器。
                    val cardW = (textView.width - textView.paddingLeft - textView.paddingRight).coerceAtLeast(200)
                    // 168 dp tall, e.g. 504 px at density 3.
                    val cardH = (168 * ctx.resources.displayMetrics.density).toInt()
                    // A URL that fails to parse yields an empty host, which still reaches the card
                    // and its accent lookup.
                    val host = try { Uri.parse(url).host.orEmpty() } catch (ignored: Exception) { "" }
                    sp.replace(s, e, WEB_VIDEO_MARK) // 卡片贴在一个占位 char 上成块
                    sp.setSpan(WebVideoSpan(webVideoPlatform(anchorText, ctx), host, ctx.getString(R.string.media_card_hint), cardW, cardH), s, s + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sp.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) = InlineVideoPlayer.show(widget.context, url, webVideoPlatform(anchorText, ctx))
                        override fun updateDrawState(ds: TextPaint) { ds.isUnderlineText = false }
                    }, s, s + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Only a link whose URL equals the configured app source (ignoring case and
                // trailing trim) is removed, label and all.
                hideAppSource && isAppSource(url) -> sp.replace(s, e, "")
                else -> {
                    // Playability comes only from the URL extension; other links still open
                    // through MediaRouter but keep the default link look.
                    val playable = mediaKindOf(url).let { it == "video" || it == "audio" }
                    if (playable) {
                        sp.setSpan(BackgroundColorSpan(mediaBg), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sp.setSpan(ForegroundColorSpan(mediaFg), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sp.setSpan(StyleSpan(Typeface.BOLD), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    sp.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) = MediaRouter.open(widget.context, url)
                        override fun updateDrawState(ds: TextPaint) {
                            // Playable links lose the underline and get fake bold and the media
                            // color; all others use ClickableSpan's default drawing.
                            if (playable) { ds.isUnderlineText = false; ds.isFakeBoldText = true; ds.color = mediaFg }
                            else super.updateDrawState(ds)
                        }
                    }, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        // Runs after link rewriting, since the CodeMark spans have already moved with those
        // replacements.
        applyCodeSpans(ctx, textView, sp, codeHandler.marks)
        textView.text = sp
        // Without LinkMovementMethod the ClickableSpans set above would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 把帖子 HTML 转为纯文本，媒体标记换成文字标签。
     */
    fun toPlain(html: String): String {
        // The card labels are empty, so mediaTag falls back to the short labels, e.g. a video tag
        // becomes "[video]" followed by its name; app-source links are stripped by default.
        val rich = sanitize(preprocess(html, Labels("[video]", "[audio]", "[file]", "", "", "")))
        return HtmlCompat.fromHtml(rich, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }

    /**
     * 把帖子正文降成可读摘要：移除媒体标记、图片、附件、表情、链接与标签；[sourceText] 非空时
     * 把它从正文中去掉。
     */
    fun cleanSummary(raw: String, sourceText: String = ""): String {
        // Order matters: BBCode and media markers are removed while still raw, then links and
        // tags, and only then is the text decoded by fromHtml.
        var html = NUL.replace(raw, "")
        html = stripAppSource(html)
        html = BB_IMG.replace(html, "")
        html = BB_ATTACH.replace(html, "")
        html = BB_VIDEO.replace(html, "")
        html = BB_AUDIO.replace(html, "")
        html = BB_FILE.replace(html, "")
        html = SMILEY.replace(html, "")
        html = LEFTOVER_BB.replace(html, "")
        html = BARE_MEDIA.replace(html, "")
        html = SUMMARY_URL.replace(html, "")
        html = SUMMARY_BARE_SCHEME.replace(html, " ")
        html = SUMMARY_TAG.replace(html, " ")
        // The trimmed source text is replaced case-insensitively with a space, before HTML
        // decoding, so it is matched against the still-encoded markup.
        if (sourceText.isNotBlank()) html = html.replace(sourceText.trim(), " ", true)
        // From here on the patterns work on decoded plain text rather than markup.
        html = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        html = SUMMARY_SOURCE_FALLBACK.replace(html, "")
        html = SUMMARY_OBJECT.replace(html, "")
        html = html.replace("", " ")
        html = html.replace(Regex(""), " ").trim()
        html = html.replace(Regex(""), "")
        return html.trim()
    }

    /** Collects video/audio items from post markup and attachments, keyed by URL. */
    fun extractMedia(html: String, attachments: List<Attachment> = emptyList()): List<MediaItem> {
        // Insertion order is kept and putIfAbsent keeps the first entry for each URL, so anchors
        // win over bare links, and both win over attachments.
        val found = LinkedHashMap<String, MediaItem>()
        for (a in ANCHOR.findAll(html)) {
            val href = HREF.find(a.groupValues[1])?.let { it.groupValues[2].ifEmpty { it.groupValues[3] } }.orEmpty()
            val inner = HtmlCompat.fromHtml(a.groupValues[2], HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
            val name = inner.replace(Regex(""), "").trim()
            // The kind comes from anchorKind, so a link with no media extension can still count as
            // video or audio by its label.
            addMedia(found, href, name, anchorKind(ImgUrls.normalize(href), inner))
        }
        // Bare links have no name and no forced kind, so the extension alone decides and the name
        // falls back to the file name.
        for (m in BARE_MEDIA.findAll(html)) addMedia(found, m.value, "")
        for (att in attachments) addMedia(found, att.url, att.name)
        return found.values.toList()
    }

    /**
     * Only "video" and "audio" are kept; a blank name becomes the last path segment without the
     * query.
     */
    private fun addMedia(target: LinkedHashMap<String, MediaItem>, rawUrl: String, name: String, forced: String = "") {
        val url = ImgUrls.normalize(rawUrl)
        if (url.isEmpty()) return
        val kind = forced.ifEmpty { mediaKindOf(url) }
        if (kind != "video" && kind != "audio") return
        val safeName = name.ifBlank { url.substringBefore('?').substringAfterLast('/') }
        target.putIfAbsent(url, MediaItem(url, safeName, kind))
    }

    private fun stripAppSource(html: String): String {
        // With no configured source URL a fixed fallback path is used; the source is regex-escaped
        // so its characters match literally.
        val source = AppConfig.appSource.url.trim().ifEmpty { ("".trimEnd(*charArrayOf()) + "/apps/") }
        val escaped = Regex.escape(source.trimEnd(*charArrayOf()))
        val pattern =
            "" + escaped +
                ""
        // The pattern is rebuilt and compiled on every call because the configured source can
        // change.
        return Regex(pattern, setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).replace(html, "")
    }

    /**
     * An anchor is removed whole when its normalized href is non-empty and it is not classed as
     * "file"; file links and anchors without a usable href stay unchanged.
     */
    private fun stripMediaAnchors(html: String): String = ANCHOR.replace(html) { a ->
        val href = HREF.find(a.groupValues[1])?.let { it.groupValues[2].ifEmpty { it.groupValues[3] } }.orEmpty()
        val url = ImgUrls.normalize(href)
        val inner = HtmlCompat.fromHtml(a.groupValues[2], HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        if (url.isNotEmpty() && anchorKind(url, inner) != "file") "" else a.value
    }

    /**
     * The extension decides first; only when it says "file" does the label prefix get a chance to
     * mark the link as video or audio.
     */
    fun anchorKind(url: String, text: String): String {
        val ext = mediaKindOf(url)
        if (ext != "file") return ext
        return when {
            text.startsWith("") || text.startsWith("") -> "video"
            text.startsWith("") -> "audio"
            else -> "file"
        }
    }

    /**
     * kind is "video" or "audio" for items produced by addMedia.
     */
    data class MediaItem(val url: String, val name: String, val kind: String)

    /** 本地化的媒体标签。 */
    data class Labels(
        val video: String,
        val audio: String,
        val file: String,
        val cardVideo: String,
        val cardAudio: String,
        val cardFile: String
    )

    /**
     * Steps run in a fixed order: NUL removal, app-source removal and anchor stripping act on the
     * raw post before any HTML is generated, so links produced by mediaTag here are never stripped
     * by those earlier steps.
     */
    private fun preprocess(raw: String, l: Labels, stripMediaLinks: Boolean = false, hideAppSource: Boolean = true): String {
        var s = NUL.replace(raw, "")
        if (hideAppSource) s = stripAppSource(s)
        if (stripMediaLinks) s = stripMediaAnchors(s)
        s = BB_IMG.replace(s) {
            val url = ImgUrls.normalize(it.groupValues[1].trim())
            // An image whose URL normalizes to empty is removed instead of producing an empty src.
            if (url.isEmpty()) "" else "<img src=\"${escapeAttr(url)}"
        }
        // stripMediaLinks 时媒体标记换空；否则 video/audio/file 与裸链换成媒体链接，附件标记直接去掉。
        s = BB_VIDEO.replace(s) { if (stripMediaLinks) "" else mediaTag(it.groupValues[1], l) }
        s = BB_AUDIO.replace(s) { if (stripMediaLinks) "" else mediaTag(it.groupValues[1], l) }
        s = BB_FILE.replace(s) { if (stripMediaLinks) "" else mediaTag(it.groupValues[1], l) }
        /**
         * Bare media URLs that normalize to empty are dropped even when not stripping.
         */
        s = BARE_MEDIA.replace(s) { b -> if (stripMediaLinks) "" else ImgUrls.normalize(b.value).let { url -> if (url.isEmpty()) "" else mediaTag(url, l) } }
        s = BB_ATTACH.replace(s, "")
        // 表情标记 → 表情图。
        s = SMILEY.replace(s) { val u = AppConfig.smileyUrl(it.value); if (u.isEmpty()) "" else "<img src=\"${escapeAttr(u)}\" alt=\"smiley\"/>" }
        return LEFTOVER_BB.replace(s, "")
    }

    /** video/audio/file 标记 → 媒体链接；raw 的第二段（若有）作为名称，否则取文件名。 */
    fun mediaTag(raw: String, l: Labels): String {
        // With limit 2 only the first separator splits, so any later separators stay inside the
        // name.
        val parts = raw.split(*charArrayOf(), limit = 2)
        val url = ImgUrls.normalize(parts[0].trim())
        if (url.isEmpty()) return ""
        val fallback = url.substringBefore('?').substringAfterLast('/')
        val name = parts.getOrNull(1)?.trim()?.takeIf { it.isNotEmpty() } ?: fallback
        val kind = mediaKindOf(url)
        // The card label is preferred; an empty card label falls back to the short one.
        val label = when (kind) {
            "video" -> l.cardVideo.ifEmpty { l.video }
            "audio" -> l.cardAudio.ifEmpty { l.audio }
            else -> l.cardFile.ifEmpty { l.file }
        }
        // 只输出结构，外观在渲染期按种类上色。
        return "<a href=\"${escapeAttr(url)}\">${escapeAttr(label)}${escapeAttr(name)}"
    }

    /**
     * The query is removed and the path lowercased before checking extensions; a URL with no
     * matching extension, including none at all, is "file".
     */
    private fun mediaKindOf(url: String): String {
        val path = url.substringBefore('?').lowercase()
        return when {
            VIDEO_EXT.any { path.endsWith(".$it") } -> "video"
            AUDIO_EXT.any { path.endsWith(".$it") } -> "audio"
            else -> "file"
        }
    }

    /**
     * A case-insensitive substring check on the normalized URL; CoilImageGetter uses it to pick
     * the small fixed smiley size.
     */
    private fun isSmiley(url: String): Boolean =
        url.contains("/image/smiley/", true) || url.contains("/smiley/", true)

    private fun isAppSource(url: String): Boolean {
        // A blank configured source makes every URL count as not being the app source.
        val source = AppConfig.appSource.url.trim().ifEmpty { return false }
        // Whole-URL equality after trimming the ends and ignoring case, not a prefix match.
        return url.trimEnd(*charArrayOf()).equals(source.trimEnd(*charArrayOf()), true)
    }

    /**
     * Dangerous blocks go first, then stray tags, then the ON_ATTR pass, and only then is each
     * remaining tag rebuilt from scratch by the TAG pass.
     */
    fun sanitize(html: String): String {
        var s = DANGEROUS_BLOCK.replace(html, "")
        s = DANGEROUS_TAG.replace(s, "")
        s = ON_ATTR.replace(s, "")
        return TAG.replace(s) { m ->
            val closing = m.groupValues[1]
            val name = m.groupValues[2].lowercase()
            val attrs = m.groupValues[3]
            when {
                // A disallowed tag is dropped but the text between its tags is kept.
                name !in ALLOWED -> ""
                // Closing tags are rebuilt from the lowercased name only, so any text after the
                // name is discarded.
                closing == "/" -> "</$name>"
                name == "a" -> {
                    val href = attr(attrs, "href")?.let { ImgUrls.normalize(it) }
                    // An <a> keeps only its normalized href; with no usable href the opening tag
                    // is dropped while its text and closing tag remain.
                    if (href.isNullOrEmpty()) "" else "<a href=\"${escapeAttr(href)}\">"
                }
                name == "img" -> {
                    val src = attr(attrs, "src")?.let { ImgUrls.normalize(it) }
                    val alt = attr(attrs, "") ?: ""
                    // An <img> keeps only src and alt, and is dropped entirely when src is missing
                    // or normalizes to empty.
                    if (src.isNullOrEmpty()) "" else "<img src=\"${escapeAttr(src)}${escapeAttr(alt)}\"/>"
                }
                name == "font" -> {
                    val color = attr(attrs, "color") ?: ""
                    // A color is kept only when the whole value matches COLOR_TOKEN; otherwise a
                    // bare <font> is emitted.
                    if (color.matches(COLOR_TOKEN)) "<font color=\"$color\">" else "<font>"
                }
                else -> "<$name>"
            }
        }
    }

    private val COLOR_TOKEN = Regex("")

    /**
     * Returns the first non-empty of groups 1 to 3, or null when the pattern does not match; the
     * regex is compiled per call.
     */
    private fun attr(attrs: String, name: String): String? {
        val re = Regex("$name", RegexOption.IGNORE_CASE)
        val m = re.find(attrs) ?: return null
        return m.groupValues[1].ifEmpty { m.groupValues[2] }.ifEmpty { m.groupValues[3] }
    }

    /**
     * Applied to every value inserted into generated markup; a double quote becomes &quot; so it
     * cannot end the attribute.
     */
    private fun escapeAttr(s: String): String =
        s.replace("&", "").replace("\"", "&quot;").replace("<", "").replace(">", "")

    /** 把 `<code>` 区间换成原生代码块；按起点倒序处理，以免替换后位置前移。 */
    private fun applyCodeSpans(ctx: Context, tv: TextView, sp: SpannableStringBuilder, marks: List<CodeMark>) {
        if (marks.isEmpty()) return
        // Same width rule as the video card: inner width, at least 200 px.
        val availW = (tv.width - tv.paddingLeft - tv.paddingRight).coerceAtLeast(200)
        marks.map { sp.getSpanStart(it) to sp.getSpanEnd(it) }.sortedByDescending { it.first }.forEach { (s, e) ->
            if (s >= e || s < 0 || e > sp.length) return@forEach
            val code = sp.subSequence(s, e).toString()
                .replace('\u00A0', ' ')   // 不换行空格归一为普通空格
                .replace("\r\n", "\n").replace('\r', '\n').trim(*charArrayOf())
            // A block holding only whitespace is left as it was.
            if (code.isEmpty()) return@forEach
            sp.replace(s, e, "")   // 原文换成占位文字
            // 代码块 Span 贴在占位字符上。
            sp.setSpan(CodeBlockSpan(ctx, code, availW), s, s + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** 原生代码块：圆角卡片 Span，带标题栏与行号，代码按原文逐字绘制。 */
    private class CodeBlockSpan(ctx: Context, code: String, availWidth: Int) : ReplacementSpan() {
        /**
         * The split characters decide where lines break; each element becomes one numbered row.
         */
        private val lines = code.split(*charArrayOf())
        private val density = ctx.resources.displayMetrics.density
        private val pad = (10 * density).toInt()
        // 按最长行视觉宽度反算字号，超宽部分在卡片内裁剪。宽字符（CJK 等）占 2 格。
        private fun isWide(ch: Char): Boolean {
            val c = ch.code
            return c in 0x1100..0x115F || c == 0x2329 || c == 0x232A ||
                c in 0x2E80..0xA4CF || c in 0xAC00..0xD7A3 ||
                c in 0xF900..0xFAFF || c in 0xFE10..0xFE19 || c in 0xFE30..0xFE6F ||
                c in 0xFF00..0xFF60 || c in 0xFFE0..0xFFE6 || c in 0x20000..0x3FFFD
        }
        /**
         * Counts cells, e.g. "ab中" is 1 + 1 + 2 = 4.
         */
        private fun visualWidth(s: String) = s.sumOf { (if (isWide(it)) 2 else 1).toInt() }
        /**
         * At least 1 so the font-size division below never divides by zero when every line is
         * empty.
         */
        private val maxUnits = lines.maxOf { visualWidth(it) }.coerceAtLeast(1)
        /**
         * Number of digits in the highest line number, e.g. 120 lines gives 3.
         */
        private val digits = lines.size.toString().length
        /**
         * About 6.2 dp per unit; at density 2 with 3 digits it is (6 + 3) × 6.2 × 2 ≈ 111 px,
         * while 1 digit gives 62 px and is raised to the 34 dp minimum of 68 px.
         */
        private val gutterW = ((digits * 2 + 3) * 6.2f * density).toInt()
            .coerceAtLeast((34 * density).toInt())
        private val headerH = (24 * density).toInt()
        /**
         * Width left for code after padding and gutter, never below 60 px.
         */
        private val innerW = (availWidth - pad * 2 - gutterW).coerceAtLeast(60)
        private val textSize = run {
            val target = 12f * density
            val fit = innerW / (maxUnits * 0.62f)   // 等宽字符单格宽按 0.62em 估算
            // Example at density 2: innerW 600 and a longest line of 80 units give fit ≈ 12.1 px,
            // below the 24 px target, so the size becomes the 7 dp floor of 14 px and the rest of
            // the line is clipped.
            if (fit < target) fit.coerceAtLeast(7f * density) else target
        }
        private val charW = 0.62f * textSize        // 单宽字符步进

        /**
         * 1.55 times the font size, at least 14 dp.
         */
        private val lineH = (textSize * 1.55f).toInt().coerceAtLeast((14 * density).toInt())
        private val blockW = availWidth
        /**
         * Height grows with the line count; getSize reports it so the text layout reserves the
         * whole block.
         */
        private val blockH = headerH + pad * 2 + lineH * lines.size

        private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(""); style = Paint.Style.FILL }
        private val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(""); style = Paint.Style.FILL }
        private val gutterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("") }
        private val codePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(""); typeface = Typeface.MONOSPACE; this.textSize = this@CodeBlockSpan.textSize }
        private val numPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(""); typeface = Typeface.MONOSPACE; this.textSize = this@CodeBlockSpan.textSize * 0.92f; textAlign = Paint.Align.RIGHT }
        private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(""); typeface = Typeface.MONOSPACE; this.textSize = 11 * density }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // Setting ascent and top to minus the block height makes the line containing the
            // placeholder exactly as tall as the card.
            fm?.let { it.ascent = -blockH; it.descent = 0; it.top = -blockH; it.bottom = 0 }
            return blockW
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val r = 8 * density
            // The rounded background is drawn before the clip; header, gutter and code are then
            // clipped to the block rectangle.
            canvas.drawRoundRect(RectF(x, top.toFloat(), x + blockW, top.toFloat() + blockH), r, r, bgPaint)
            val save = canvas.save()
            canvas.clipRect(x, top.toFloat(), x + blockW, top.toFloat() + blockH)
            canvas.drawRect(x, top.toFloat(), x + blockW, top.toFloat() + headerH, headerPaint)
            // The label sits 6 dp above the bottom of the header bar.
            canvas.drawText("CODE", x + pad, top.toFloat() + headerH - 6 * density, labelPaint)
            canvas.drawRect(x, top.toFloat() + headerH, x + gutterW, top.toFloat() + blockH, gutterPaint)
            // 首行基线；行号字号不同，按字号差补偿使其与代码居中对齐。
            val baseline0 = top + headerH + pad + textSize
            // The number font is 0.92 of the code size, so the shift is 0.04 × textSize.
            val numBase0 = baseline0 - (textSize - numPaint.textSize) * 0.5f
            for (i in lines.indices) {
                val baseline = lineH * i + baseline0
                val numBase = lineH * i + numBase0
                canvas.drawText((i + 1).toString(), x + gutterW - pad * 0.6f, numBase, numPaint)
                var cx = x + gutterW + pad * 0.5f
                // Characters are drawn one at a time with a fixed step, two steps for wide
                // characters, so columns line up with the cell count used for sizing rather than
                // the font's own advances.
                for (ch in lines[i]) {
                    canvas.drawText(ch.toString(), cx, baseline, codePaint)
                    cx += if (isWide(ch)) charW * 2f else charW
                }
            }
            // Restores the clip so later drawing in the TextView is not confined to the block.
            canvas.restoreToCount(save)
        }
    }

    /** `<code>` 区间标记：贴在正文上，链接替换文字后随之移动。 */
    private class CodeMark

    /**
     * A stack pairs each closing code tag with the most recent opening one, so nesting is handled;
     * a closing tag with nothing open is ignored.
     */
    private class CodeTagHandler : Html.TagHandler {
        val marks = mutableListOf<CodeMark>()
        private val stack = ArrayDeque<CodeMark>()
        override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
            if (!tag.equals("code", ignoreCase = true)) return
            if (opening) {
                // 起点用 SPAN_MARK_MARK 标记，闭合时取回。
                val m = CodeMark()
                // A zero-length SPAN_MARK_MARK stays at its position while later text is appended
                // after it, so it still marks where the code began.
                output.setSpan(m, output.length, output.length, Spannable.SPAN_MARK_MARK)
                stack.addLast(m)
            } else if (stack.isNotEmpty()) {
                val m = stack.removeLast()
                val s = output.getSpanStart(m)
                val e = output.length
                // A code element with no content has its mark removed and never reaches marks.
                if (s >= 0 && e > s) {
                    // The mark is re-set to span the content, making it a real range that later
                    // edits move.
                    output.setSpan(m, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    marks.add(m)
                } else output.removeSpan(m)
            }
        }
    }

    /** 正文图片：先按可用宽度留白，加载后按比例回填尺寸。 */
    class CoilImageGetter(private val tv: TextView) : Html.ImageGetter {
        /**
         * Returns a placeholder synchronously because Html parsing needs a drawable with bounds
         * right away; the real image is swapped in later.
         */
        override fun getDrawable(source: String): Drawable {
            val slot = AsyncDrawable()
            val url = ImgUrls.normalize(source)
            val smiley = isSmiley(url)
            val width = if (smiley) smileySize() else availableWidth()
            // Non-smiley placeholders are half the available width, at least 80 px, e.g. 1000 px
            // wide gives 500 px tall.
            val height = if (smiley) smileySize() else (width * 0.5f).toInt().coerceAtLeast(80)
            // 表情用透明占位，其余用图片占位图。
            val placeholder = if (smiley) ColorDrawable(android.graphics.Color.TRANSPARENT)
                else ContextCompat.getDrawable(tv.context, R.drawable.ic_photo_placeholder)
            placeholder?.setBounds(0, 0, width, height)
            slot.wrapped = placeholder
            slot.setBounds(0, 0, width, height)
            // With no URL no request is made and the placeholder stays.
            if (url.isEmpty()) return slot
            // Posting defers the request until after the current parse and runs it on the view's
            // thread.
            tv.post {
                val request = ImageRequest.Builder(tv.context)
                    .data(url)
                    .target(object : Target {
                        override fun onStart(placeholder: Drawable?) = Unit
                        // On error the placeholder stays in the slot.
                        override fun onError(error: Drawable?) = Unit
                        override fun onSuccess(result: Drawable) {
                            // Width is re-read here because the TextView may have been laid out
                            // since the placeholder was sized.
                            val w = if (smiley) smileySize() else availableWidth()
                            val h = if (smiley) {
                                smileySize()
                            } else {
                                val iw = result.intrinsicWidth.coerceAtLeast(1)
                                val ih = result.intrinsicHeight.coerceAtLeast(1)
                                (w.toFloat() / iw * ih).toInt().coerceIn(80, (w * 2.2f).toInt().coerceAtLeast(80))
                            }
                            result.setBounds(0, 0, w, h)
                            slot.wrapped = result
                            slot.setBounds(0, 0, w, h)
                            // Re-setting the same text makes the layout re-measure the ImageSpan
                            // with the slot's new bounds.
                            tv.post { tv.text = tv.text; tv.invalidate(); tv.requestLayout() }
                        }
                    })
                    .build()
                tv.context.imageLoader.enqueue(request)
            }
            return slot
        }

        /**
         * 22 dp, and never below 20 px.
         */
        private fun smileySize() = (22 * tv.context.resources.displayMetrics.density).toInt().coerceAtLeast(20)

        private fun availableWidth(): Int =
            (tv.width - tv.paddingLeft - tv.paddingRight).coerceAtLeast(200)
    }

    /**
     * The outer drawable's bounds decide the space the ImageSpan reserves; the wrapped drawable is
     * drawn inside with its own bounds, and the wrapped content can be replaced after the span
     * exists.
     */
    private class AsyncDrawable : Drawable() {
        var wrapped: Drawable? = null
        override fun draw(canvas: Canvas) { wrapped?.draw(canvas) }
        override fun setAlpha(alpha: Int) { wrapped?.alpha = alpha }
        override fun setColorFilter(colorFilter: ColorFilter?) { wrapped?.colorFilter = colorFilter }
        @Suppress("DEPRECATION")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    /** 网页视频链接：在行内画一张静态卡片（平台名 + 主机 + 播放提示），点击由挂载方处理。 */
    private class WebVideoSpan(
        private val platform: String,
        private val host: String,
        private val playHint: String,
        private val width: Int,
        private val height: Int
    ) : ReplacementSpan() {
        /**
         * Same sizing trick as CodeBlockSpan: the line grows to the card height and the span takes
         * the full card width.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            fm?.let { it.ascent = -height; it.descent = 0; it.top = -height; it.bottom = 0 }
            return width
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // The accent color is chosen from the host, so links from the same host share a color.
            VideoCardPainter.draw(canvas, x, top.toFloat(), width.toFloat(), height.toFloat(), platform, host, playHint, VideoCardPainter.accentOf(host))
        }
    }

    /** 网页视频卡片的占位文字；卡片 Span 贴在它的第一个 char 上（块高由 Span 自管）。 */
    private const val WEB_VIDEO_MARK = ""
}
