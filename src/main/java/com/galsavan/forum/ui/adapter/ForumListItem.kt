/*
 * Both cases are data classes, so ForumAdapter's contents check compares every field by value.
 */
package com.galsavan.forum.ui.adapter

import com.galsavan.forum.data.Forum

/** 版块列表项：分类标题或版块 */
sealed class ForumListItem {
    data class CategoryHeader(val id: Int, val name: String) : ForumListItem()
    data class ForumEntry(val forum: Forum) : ForumListItem()
}
