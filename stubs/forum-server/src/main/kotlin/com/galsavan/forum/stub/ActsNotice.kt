/*
 * Notice and private-message acts: notice.read (by ids or all), pm.list, pm.detail and pm.send.
 * notice.list is in ActsRead.kt. Other areas make notices through [notify] (a reply or a like
 * makes one for the author); a private message makes a "pm" notice for its recipient.
 */
package com.galsavan.forum.stub

import java.util.WeakHashMap

/** One message of a conversation; [read] is whether its recipient has seen it. */
class PmRec(val pmid: Int, val plid: Int, val fromUid: Int, val toUid: Int, val message: String, var dateline: Long, var read: Boolean = false)

/** A conversation between two users, by plid. */
class PmConv(val plid: Int, val a: Int, val b: Int) {
    val messages = mutableListOf<PmRec>()
    fun has(uid: Int) = uid == a || uid == b
    fun other(uid: Int) = if (uid == a) b else a
}

class PmStore {
    val convs = linkedMapOf<Int, PmConv>()
    fun between(u1: Int, u2: Int): PmConv? = convs.values.find { it.has(u1) && it.has(u2) && (u1 != u2) }
}

private val pmStores = WeakHashMap<ForumState, PmStore>()

/** The private messages of this state (kept beside it, made on first use from the seeded ones). */
val ForumState.pm: PmStore get() = synchronized(pmStores) {
    pmStores.getOrPut(this) { PmStore().also { s -> seedPms.forEach { m -> s.convs.getOrPut(m.plid) { PmConv(m.plid, m.fromUid, m.toUid) }.messages += m } } }
}

/**
 * Makes a notice for [uid] about something [fromUid] did, e.g. `notify(author, "reply", "post",
 * me.uid, t.subject, "${me.username} 回复了你的主题", tid = t.tid, pid = p.pid)`. [category] is one
 * of system, reply, like, pm, favorite (the notice tab's filters). Nobody is told of their own
 * doing: with uid == fromUid nothing is made and null comes back.
 */
fun ForumState.notify(
    uid: Int, category: String, type: String, fromUid: Int, subject: String, message: String,
    tid: Int = 0, pid: Int = 0, url: String = "",
): NoticeRec? {
    if (uid == fromUid || users[uid] == null) return null
    val n = NoticeRec().also {
        it.id = nextId("notice"); it.uid = uid; it.category = category; it.type = type; it.fromUid = fromUid
        it.dateline = now(); it.subject = subject; it.message = message; it.tid = tid; it.pid = pid; it.url = url
    }
    notices += n
    return n
}

internal fun Acts.noticeActs() {
    act("notice.read") { ctx ->
        val u = ctx.requireUser()
        val mine = ctx.state.notices.filter { it.uid == u.uid }
        if (ctx.int("all") == 1) {
            mine.forEach { it.isRead = true }
        } else {
            val ids = ctx.body.getAsJsonArray("ids")?.mapNotNull { runCatching { it.asInt }.getOrNull() }.orEmpty()
            if (ids.isEmpty()) throw ApiError(1001, "缺少参数：ids")
            mine.filter { it.id in ids }.forEach { it.isRead = true }
        }
        Unit
    }

    act("pm.list") { ctx ->
        val u = ctx.requireUser()
        val convs = ctx.state.pm.convs.values.filter { it.has(u.uid) && it.messages.isNotEmpty() }
            .sortedByDescending { it.messages.last().pmid }
        ctx.paged(convs) { c ->
            val last = c.messages.last()
            val other = ctx.state.users[c.other(u.uid)]
            mapOf(
                "plid" to c.plid, "uid" to c.other(u.uid), "username" to other?.username.orEmpty(),
                "subject" to "", "message" to last.message, "dateline" to last.dateline,
                "is_new" to if (c.messages.any { it.toUid == u.uid && !it.read }) 1 else 0, "pmnum" to c.messages.size,
            )
        }
    }

    act("pm.detail") { ctx ->
        val u = ctx.requireUser()
        val plid = ctx.int("plid")
        val conv = if (plid > 0) {
            ctx.state.pm.convs[plid]?.takeIf { it.has(u.uid) } ?: throw ApiError(3001, "会话不存在")
        } else if (ctx.int("touid") > 0) {
            ctx.state.pm.between(u.uid, ctx.int("touid"))
        } else {
            // Neither id: a conversation opened by username only (the app has no other key for it),
            // i.e. the one the caller last wrote in (none when they never wrote).
            ctx.state.pm.convs.values.filter { c -> c.messages.any { it.fromUid == u.uid } }.maxByOrNull { c -> c.messages.last { it.fromUid == u.uid }.pmid }
        }
        conv?.messages?.filter { it.toUid == u.uid }?.forEach { it.read = true }
        mapOf(
            "items" to conv?.messages.orEmpty().map { m ->
                mapOf(
                    "pmid" to m.pmid, "plid" to m.plid, "from_uid" to m.fromUid, "from_user" to ctx.state.users[m.fromUid]?.username.orEmpty(),
                    "message" to m.message, "dateline" to m.dateline, "is_new" to if (m.read) 0 else 1,
                )
            },
            "plid" to (conv?.plid ?: 0), "touid" to (conv?.other(u.uid) ?: ctx.int("touid")),
        )
    }

    act("pm.send") { ctx ->
        val s = ctx.state
        val u = ctx.requireUser()
        val touid = ctx.int("touid")
        val to = if (touid > 0) s.users[touid] else s.userByName(ctx.str("username").trim())
        to ?: throw ApiError(3001, "收信人不存在")
        if (to.uid == u.uid) throw ApiError(1001, "不能给自己发私信")
        val text = ctx.str("message").trim()
        if (text.isEmpty()) throw ApiError(1001, "私信内容不能为空")
        if (text.length > 1000) throw ApiError(2004, "私信内容太长")
        val conv = s.pm.between(u.uid, to.uid) ?: PmConv(s.nextId("plid"), u.uid, to.uid).also { s.pm.convs[it.plid] = it }
        val m = PmRec(s.nextId("pmid"), conv.plid, u.uid, to.uid, text, s.now())
        conv.messages += m
        s.notify(to.uid, "pm", "pm", u.uid, "${u.username} 给你发了私信", text.take(60))
        mapOf("pmid" to m.pmid)
    }
}
