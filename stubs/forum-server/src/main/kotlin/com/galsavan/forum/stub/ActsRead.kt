/*
 * Reading acts: forum.list, thread.list, thread.detail, post.list, notice.list, search.hot and
 * search.thread. Forums marked adminOnly are hidden from, and closed to, everyone but admins; a
 * banned thread leaves thread.list and search.thread for everyone but admins.
 */
package com.galsavan.forum.stub

private val THREAD_ORDERS: Map<String, Comparator<ThreadRec>> = mapOf(
    "new" to compareByDescending { it.dateline },
    "lastpost" to compareByDescending { it.lastpost },
    "heat" to compareByDescending<ThreadRec> { it.views + 10 * it.replies }.thenByDescending { it.lastpost },
    "digest" to compareByDescending<ThreadRec> { it.digest }.thenByDescending { it.dateline },
)

private val THREAD_FILTERS: Map<String, Ctx.(ThreadRec) -> Boolean> = mapOf(
    "all" to { true },
    "digest" to { it.digest > 0 },
    "stick" to { it.stick > 0 },
    "image" to { imagesOf(it.first).isNotEmpty() },
)

private val POST_ORDERS: Map<String, Comparator<PostRec>> = mapOf(
    "oldest" to compareBy { it.pid },
    "newest" to compareByDescending { it.pid },
    "hot" to compareByDescending<PostRec> { it.likes.size }.thenBy { it.pid },
)

/** Notice filters are categories; "all" takes every one. */
private val NOTICE_CATEGORIES = listOf("system", "reply", "pm", "like", "favorite")

internal fun Acts.readActs() {
    act("forum.list") { ctx ->
        val categories = ctx.state.categories.mapNotNull { c ->
            val forums = c.forums.filter { ctx.state.canView(it, ctx.user) }
            if (forums.isEmpty()) null else mapOf("id" to c.id, "name" to c.name, "forums" to forums.map { ctx.forumJson(it) })
        }
        mapOf("categories" to categories)
    }

    act("thread.list") { ctx ->
        val fid = ctx.int("fid")
        if (fid > 0) ctx.state.viewableForum(fid, ctx.user)
        val order = THREAD_ORDERS[ctx.str("order", "new")] ?: throw ApiError(1001, "不支持的排序方式")
        val keep = THREAD_FILTERS[ctx.str("filter", "all")] ?: throw ApiError(1001, "不支持的筛选条件")
        // Inside a forum its stuck threads come first; the site-wide list keeps plain order.
        val sort = if (fid > 0) compareByDescending<ThreadRec> { it.stick }.then(order) else order
        val threads = ctx.state.listedThreads(ctx.user).filter { (fid <= 0 || it.fid == fid) && ctx.keep(it) }.sortedWith(sort)
        ctx.paged(threads) { ctx.threadJson(it) }
    }

    act("thread.detail") { ctx ->
        val t = ctx.state.thread(ctx.requireInt("tid"), ctx.user)
        t.views++
        mapOf(
            "thread" to ctx.threadJson(t),
            "posts" to ctx.postPage(t),
            "vote" to mapOf("tid" to t.tid, "up_count" to t.upVotes.size, "down_count" to t.downVotes.size, "my_vote" to voteOf(t, ctx.user?.uid)),
            "lottery" to ctx.threadLottery(t),
        )
    }

    act("post.list") { ctx ->
        val t = ctx.state.thread(ctx.requireInt("tid"), ctx.user)
        val pid = ctx.int("pid")
        if (pid > 0) {
            val p = t.posts.find { it.pid == pid } ?: throw ApiError(3001, "回复不存在或已被删除")
            mapOf("items" to listOf(ctx.postJson(t, p)), "pagination" to pagination(1, 1, 1))
        } else ctx.postPage(t)
    }

    act("notice.list") { ctx ->
        val u = ctx.requireUser()
        val filter = ctx.str("filter", "all")
        if (filter != "all" && filter !in NOTICE_CATEGORIES) throw ApiError(1001, "不支持的筛选条件")
        val mine = ctx.state.notices.filter { it.uid == u.uid }.sortedByDescending { it.dateline }
        val unread = mine.filter { !it.isRead }
        val counts = NOTICE_CATEGORIES.associateWith { c -> unread.count { it.category == c } } + ("all" to unread.size)
        ctx.paged(mine.filter { filter == "all" || it.category == filter }) { ctx.noticeJson(it) } + mapOf(
            "unread_count" to unread.size, "counts" to counts,
            "pm_url" to "${ctx.state.siteUrl}home.php?mod=space&do=pm",
        )
    }

    act("search.hot") { ctx ->
        val limit = ctx.int("limit", 10).coerceIn(1, 50)
        val visible = ctx.state.visibleThreads(ctx.user)
        val words = ctx.state.searchCounts.entries.sortedByDescending { it.value }.take(limit).map { (word, heat) ->
            val top = visible.filter { it.subject.contains(word, ignoreCase = true) }.maxByOrNull { it.views }
            mapOf("word" to word, "heat" to heat, "tid" to (top?.tid ?: 0))
        }
        mapOf("keywords" to words)
    }

    act("search.thread") { ctx ->
        val keyword = ctx.str("keyword").trim().ifEmpty { throw ApiError(1001, "请输入搜索关键词") }
        if (keyword.length > 40) throw ApiError(1001, "搜索关键词过长")
        val fid = ctx.int("fid")
        if (fid > 0) ctx.state.viewableForum(fid, ctx.user)
        ctx.state.searchCounts.merge(keyword, 1, Int::plus)
        val found = ctx.state.listedThreads(ctx.user).filter { t ->
            (fid <= 0 || t.fid == fid) &&
                (t.subject.contains(keyword, ignoreCase = true) || plainText(t.first.message).contains(keyword, ignoreCase = true))
        }.sortedByDescending { it.lastpost }
        ctx.paged(found) { ctx.threadJson(it) }
    }
}

/** The thread's posts as a Page, by the request's authorid filter, order and paging; the main post stays first. */
private fun Ctx.postPage(t: ThreadRec): Map<String, Any> {
    val order = POST_ORDERS[str("order", "oldest")] ?: throw ApiError(1001, "不支持的排序方式")
    val author = int("authorid")
    return paged(t.posts.filter { author <= 0 || it.authorId == author }.sortedWith(compareByDescending<PostRec> { it === t.first }.then(order))) { postJson(t, it) }
}
