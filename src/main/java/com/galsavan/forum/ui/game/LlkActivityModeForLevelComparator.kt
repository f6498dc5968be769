/*
 * Sorts LlkMode values by pairs, largest first, by swapping the compared arguments.
 */
package com.galsavan.forum.ui.game

import com.galsavan.forum.data.LlkMode

internal class LlkActivityModeForLevelComparator : Comparator<LlkMode> {
    override fun compare(a: LlkMode, b: LlkMode): Int = compareValues(b.pairs, a.pairs)
}
