package com.galsavan.forum.ui.post

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * Marker span carrying the opening and closing tags ([open]/[close]) for its range.
 */
class BbSpan(val open: String, val close: String) : CharacterStyle() {
    // No paint changes; the span only marks a range.
    override fun updateDrawState(tp: TextPaint) {}
}
