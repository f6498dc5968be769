/*
 * The JSON shapes of the state, as the app's Gson DTOs read them (User, Thread, Post, Forum,
 * UploadData/Attachment, Page, …). Each is computed for the caller in [Ctx] (followed, favorited,
 * liked, my_vote, can_edit) and with absolute urls on the server's base.
 */
package com.galsavan.forum.stub

private val IMG_TAG = Regex("""<img[^>]*\ssrc=["']([^"']+)["']""", RegexOption.IGNORE_CASE)
private val IMG_CODE = Regex("""\[img[^\]]*]([^\[]+)\[/img]""", RegexOption.IGNORE_CASE)
private val BREAK = Regex("""<br\s*/?>|</p>|</div>""", RegexOption.IGNORE_CASE)
private val REL_SRC = Regex("""(<img[^>]*\ssrc=["'])(?![a-z]+:)/?([^"']+)""", RegexOption.IGNORE_CASE)
private val REL_CODE = Regex("""(\[img[^\]]*])/?(?![a-z]+:)""", RegexOption.IGNORE_CASE)
private val MARKUP = Regex("""<[^>]+>|\[/?[a-z]+(=[^\]]*)?]""", RegexOption.IGNORE_CASE)

/** A message as plain text: images become [图片], markup and entities go. */
fun plainText(message: String): String = message
    .replace(IMG_CODE, "[图片]").replace(Regex("<img[^>]*>", RegexOption.IGNORE_CASE), "[图片]")
    .replace(BREAK, "\n").replace(MARKUP, "")
    .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
    .lines().joinToString("\n") { it.trim() }.replace(Regex("\n{3,}"), "\n\n").trim()

fun pagination(page: Int, perPage: Int, total: Int): Map<String, Any> =
    mapOf("page" to page, "per_page" to perPage, "total" to total, "has_more" to (page.toLong() * perPage < total))

/** The items of page [page] (from 1) at [per] a page. */
fun <T> List<T>.pageOf(page: Int, per: Int): List<T> {
    val from = minOf(size.toLong(), (page - 1).toLong() * per).toInt()
    return subList(from, minOf(size, from + per))
}

/** One page of [all] by the request's page and per_page, as Page {items, pagination}. */
fun <T> Ctx.paged(all: List<T>, perPageDefault: Int = 20, map: (T) -> Any?): Map<String, Any> {
    val page = page()
    val per = perPage(perPageDefault)
    return mapOf("items" to all.pageOf(page, per).map(map), "pagination" to pagination(page, per, all.size))
}

fun Ctx.userJson(u: UserRec, self: Boolean = user?.uid == u.uid): Map<String, Any?> {
    val group = state.groupOf(u)
    val admin = state.adminGroupOf(u)
    val showPrivate = self || state.isAdmin(user)
    return mapOf(
        "uid" to u.uid, "username" to u.username, "avatar" to url(u.avatar),
        "group_id" to group.id, "group_title" to group.title, "group_color" to group.color,
        "admin_id" to if (admin != null) 1 else 0, "admin_group_title" to admin?.title.orEmpty(), "admin_group_color" to admin?.color.orEmpty(),
        "level" to state.levelOf(u), "custom_title" to u.customTitle, "credits" to state.totalCredits(u),
        "credits_detail" to state.creditTypes.map { mapOf("id" to it.id, "key" to it.key, "title" to it.title, "unit" to it.unit, "value" to state.credit(u, it.key)) },
        "followed" to (user?.follows?.contains(u.uid) == true),
        "threads" to state.threads.values.count { it.authorId == u.uid },
        "posts" to state.threads.values.sumOf { t -> t.posts.count { it.authorId == u.uid } },
        "favorites" to u.favorites.size, "fans" to state.users.values.count { u.uid in it.follows }, "follows" to u.follows.size,
        "regdate" to u.regdate, "lastvisit" to u.lastvisit, "signature" to u.signature, "gender" to u.gender,
        "is_admin" to (admin != null), "email" to if (showPrivate) u.email else "", "site" to u.site, "qq" to if (showPrivate) u.qq else "",
    )
}

/** UploadData, also the Attachment of a post. */
fun Ctx.uploadJson(up: UploadRec): Map<String, Any> = mapOf(
    "aid" to up.aid, "url" to url(up.path), "width" to up.width, "height" to up.height, "name" to up.name,
    "ext" to up.ext, "kind" to if (up.isImage) "image" else "file", "size" to up.bytes.size.toLong(), "is_image" to if (up.isImage) 1 else 0,
)

/** The message with relative image paths ("static/…", "files/…") made absolute on the server's base. */
fun Ctx.absoluteImages(message: String): String =
    message.replace(REL_SRC) { it.groupValues[1] + url(it.groupValues[2]) }.replace(REL_CODE) { it.groupValues[1] + baseUrl }

/** Image urls of a post: image attachments first, then images in the markup. */
fun Ctx.imagesOf(p: PostRec): List<String> =
    p.aids.mapNotNull { state.uploads[it] }.filter { it.isImage }.map { url(it.path) } +
        (IMG_TAG.findAll(p.message) + IMG_CODE.findAll(p.message)).map { url(it.groupValues[1].trim()) }

fun Ctx.threadJson(t: ThreadRec): Map<String, Any?> {
    val author = state.users[t.authorId]
    val forum = state.forum(t.fid)
    val me = user?.uid
    return mapOf(
        "tid" to t.tid, "fid" to t.fid, "forum_name" to forum?.name.orEmpty(), "subject" to t.subject,
        "author" to author?.username.orEmpty(), "author_id" to t.authorId, "avatar" to url(author?.avatar.orEmpty()),
        "dateline" to t.dateline, "lastpost" to t.lastpost, "replies" to t.replies, "views" to t.views,
        "digest" to t.digest, "stick" to t.stick, "type_id" to t.typeId, "type_name" to forum?.types?.get(t.typeId).orEmpty(),
        "has_attachment" to if (t.first.aids.isNotEmpty()) 1 else 0, "has_image" to if (imagesOf(t.first).isNotEmpty()) 1 else 0,
        "cover" to imagesOf(t.first).firstOrNull().orEmpty(), "summary" to plainText(t.first.message).take(120),
        "favorited" to (user?.favorites?.contains(t.tid) == true),
        "up_count" to t.upVotes.size, "down_count" to t.downVotes.size, "my_vote" to voteOf(t, me),
        "url" to "${state.siteUrl}forum.php?mod=viewthread&tid=${t.tid}",
    )
}

fun voteOf(t: ThreadRec, uid: Int?): Int = when (uid) {
    null -> 0
    in t.upVotes -> 1
    in t.downVotes -> -1
    else -> 0
}

fun Ctx.postJson(t: ThreadRec, p: PostRec): Map<String, Any?> {
    val author = state.users[p.authorId]
    val quoted = t.posts.find { it.pid == p.replyPid && p.replyPid > 0 }
    val me = user
    return mapOf(
        "pid" to p.pid, "tid" to t.tid, "position" to t.posts.indexOf(p) + 1,
        "author" to author?.username.orEmpty(), "author_id" to p.authorId, "avatar" to url(author?.avatar.orEmpty()),
        "dateline" to p.dateline, "group_title" to author?.let { state.groupOf(it).title }.orEmpty(),
        "message" to absoluteImages(p.message), "message_plain" to plainText(p.message),
        "attachments" to p.aids.mapNotNull { state.uploads[it] }.map { uploadJson(it) },
        "reply_to" to quoted?.let { q ->
            mapOf("pid" to q.pid, "author" to state.users[q.authorId]?.username.orEmpty(), "message_plain" to plainText(q.message).take(100))
        }.orEmpty(),
        "can_edit" to (me != null && (me.uid == p.authorId || state.isAdmin(me))),
        "like_count" to p.likes.size, "liked" to (me != null && me.uid in p.likes),
    )
}

fun Ctx.forumJson(f: ForumRec): Map<String, Any?> {
    val threads = state.threads.values.filter { it.fid == f.fid }
    val last = threads.maxByOrNull { it.lastpost }
    return mapOf(
        "fid" to f.fid, "name" to f.name, "description" to f.description, "icon" to url(f.icon),
        "threads" to threads.size, "posts" to threads.sumOf { it.posts.size },
        "last_post" to last?.let { t ->
            val p = t.posts.maxBy { it.dateline }
            mapOf("tid" to t.tid, "subject" to t.subject, "author" to state.users[p.authorId]?.username.orEmpty(), "dateline" to p.dateline)
        }.orEmpty(),
    )
}

fun Ctx.noticeJson(n: NoticeRec): Map<String, Any?> {
    val from = state.users[n.fromUid]
    return mapOf(
        "id" to n.id, "type" to n.type, "category" to n.category, "from_uid" to n.fromUid,
        "from_user" to from?.username.orEmpty(), "avatar" to url(from?.avatar.orEmpty()), "dateline" to n.dateline,
        "is_read" to if (n.isRead) 1 else 0, "subject" to n.subject, "message" to n.message,
        "url" to n.url, "tid" to n.tid, "pid" to n.pid,
    )
}
