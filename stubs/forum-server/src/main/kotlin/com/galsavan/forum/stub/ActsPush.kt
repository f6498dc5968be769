/*
 * Push acts, the feed that the app's PushManager polls to show system notifications:
 * push.list gives the caller's notices not yet pushed away, newest first, as push items
 * (id, title, content, url, dateline) with their count; push.read (ids, or all=1) clears them from
 * the push feed and answers how many it cleared. Clearing the push feed does not mark the notices
 * read: the notice tab keeps its own read state (notice.read).
 */
package com.galsavan.forum.stub

import java.util.WeakHashMap

private val pushCleared = WeakHashMap<ForumState, MutableMap<Int, MutableSet<Int>>>()

/** Per user, the notice ids cleared from the push feed of this state. */
private fun ForumState.pushClearedOf(uid: Int): MutableSet<Int> =
    synchronized(pushCleared) { pushCleared.getOrPut(this) { HashMap() }.getOrPut(uid) { HashSet() } }

private val NOTICE_TITLES = mapOf("reply" to "新回复", "like" to "新的赞", "pm" to "新短消息", "favorite" to "新收藏", "system" to "系统通知")

internal fun Acts.pushActs() {
    act("push.list") { ctx ->
        val u = ctx.requireUser()
        val cleared = ctx.state.pushClearedOf(u.uid)
        val pending = ctx.state.notices.filter { it.uid == u.uid && !it.isRead && it.id !in cleared }.sortedByDescending { it.id }
        mapOf(
            "items" to pending.take(20).map { n ->
                mapOf(
                    "id" to n.id, "title" to (NOTICE_TITLES[n.category] ?: "新通知"),
                    "content" to listOf(n.message, n.subject).filter { it.isNotBlank() }.joinToString("："),
                    "url" to n.url, "dateline" to n.dateline,
                )
            },
            "unread_count" to pending.size,
        )
    }

    act("push.read") { ctx ->
        val u = ctx.requireUser()
        val cleared = ctx.state.pushClearedOf(u.uid)
        val mine = ctx.state.notices.filter { it.uid == u.uid && it.id !in cleared }
        val picked = if (ctx.int("all") == 1) mine else {
            val ids = ctx.body.get("ids")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { runCatching { it.asInt }.getOrNull() }.orEmpty()
            if (ids.isEmpty()) throw ApiError(1001, "缺少参数：ids")
            mine.filter { it.id in ids }
        }
        cleared += picked.map { it.id }
        mapOf("marked" to picked.size)
    }
}
