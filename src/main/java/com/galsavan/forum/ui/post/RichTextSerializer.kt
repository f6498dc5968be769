/*
 * Serializes a rich-text editor's content into BBCode. It first turns each span into insertion
 * events, sorts them and groups them by position. It then walks the text once, copying plain
 * characters between positions and emitting tag, smiley or media text at each position. Smiley and
 * media events carry a jump end, so the characters they cover are skipped rather than copied.
 * Placeholder characters are dropped during copying and again in a final cleanup pass.
 */
package com.galsavan.forum.ui.post

import android.text.Editable

/**
 * 把富文本输入框（Editable）序列化为 BBCode 文本。
 *
 * 做法：收集所有 span（每个格式 span 得到 开 / 闭 两个插入点），按位置稳定排序后重组文本：
 *  - 文本中的换行原样保留
 *  - 表情 span 整段替换为其 code
 *  - 图片 span 序列化为其标记，前后各加一个换行
 *  - 占位符（OBJECT / 零宽锚点）不进入输出
 */
object RichTextSerializer {
    private const val OBJECT = '\uFFFC'
    private const val ANCHOR = '\u200B'

    private data class SpanEvent(val pos: Int, val phase: Int, val order: Int, val text: String, val jump: Int = -1) // phase: 开=1 跳=2 闭=0

    /**
     * Spans whose range is empty or falls outside the text are ignored, so a zero-length
     * formatting span yields no tags.
     */
    fun serialize(e: Editable): String {
        val n = e.length
        val events = mutableListOf<SpanEvent>()

        for (s in e.getSpans(0, n, MediaSpan::class.java)) {
            val a = e.getSpanStart(s); val b = e.getSpanEnd(s)
            if (a in 0..n && b <= n && b > a) events += SpanEvent(a, 2, 0, "\n" + s.mark + "\n", b) // 单原子 token，跳过 span 覆盖的字符
        }
        for (s in e.getSpans(0, n, SmileySpan::class.java)) {
            val a = e.getSpanStart(s); val b = e.getSpanEnd(s)
            if (a in 0..n && b <= n && b > a) events += SpanEvent(a, 2, 0, s.code, b)
        }
        for (s in e.getSpans(0, n, BbSpan::class.java)) {
            val a = e.getSpanStart(s); val b = e.getSpanEnd(s)
            if (a in 0..n && b <= n && b > a) {
                val len = b - a
                // The order field is the negative length for opens and the positive length for
                // closes. With size over [0,5) and bold over [0,3), size opens first because -5
                // sorts before -3, and bold closes at 3 before size closes at 5.
                events += SpanEvent(a, 1, -len, s.open)
                events += SpanEvent(b, 0, len, s.close)
            }
        }

        // 位置升序；同位置：闭(0) 在 开/跳(1/2) 之前 —— 保证闭/开边界干净（[/b][/size][b]），同为闭时「先开的后闭」保正确嵌套
        val sorted = events.sortedWith(compareBy({ it.pos }, { it.phase }, { it.order }))

        /**
         * LinkedHashMap keeps insertion order, so positions are iterated in ascending sorted
         * order.
         */
        val byPos = LinkedHashMap<Int, MutableList<SpanEvent>>()
        for (ev in sorted) byPos.getOrPut(ev.pos) { mutableListOf() }.add(ev)

        val sb = StringBuilder()
        var last = 0
        for ((pos, evs) in byPos) {
            // Positions already passed by a jump are skipped whole, so any tag that opens or
            // closes inside a smiley or media range is dropped.
            if (pos < last || pos > n) continue
            if (pos > last) appendPlain(sb, e, last, pos)
            last = pos
            for (ev in evs) {
                if (ev.phase == 2 && ev.jump > last) { sb.append(ev.text); last = ev.jump } // 原子/整 token：吐完后跳过 span 覆盖的源字符
                else sb.append(ev.text)
            }
        }
        if (last < n) appendPlain(sb, e, last, n)
        val out = sb.toString()
            .replace(ANCHOR.toString(), "")   // 占位零宽锚点不进标签/正文
            .replace(OBJECT.toString(), "")   // 未被任何 MediaSpan 覆盖到的残留占位符（保险）
            .replace(Regex("\\n{3,}"), "\n\n")
        /**
         * Three or more newlines were already collapsed to two, and trim then removes newlines
         * that media added at the very start or end.
         */
        return out.trim()
    }

    /**
     * Copies the half-open range [s, t) while dropping placeholder characters.
     */
    private fun appendPlain(sb: StringBuilder, e: Editable, s: Int, t: Int) {
        for (k in s until t) {
            val c = e[k]
            if (c == OBJECT || c == ANCHOR) continue
            sb.append(c)
        }
    }

    /** 去掉占位符后的纯文本。 */
    fun plainText(e: Editable): String {
        val sb = StringBuilder()
        appendPlain(sb, e, 0, e.length)
        return sb.toString().trim()
    }
}
