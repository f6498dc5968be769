/*
 * Predicate that selects the attachment holding exactly the given span object.
 */
package com.galsavan.forum.ui.post

/** 匹配持有指定 [MediaSpan] 实例的附件项。 */
internal class RemoveCardPredicate(private val span: MediaSpan) : (PostEditActivity.Attached) -> Boolean {
    /**
     * Uses identity (===), so a different but equal span never matches.
     */
    override fun invoke(it: PostEditActivity.Attached): Boolean = it.span === span
}
