/*
 * Thread-action acts (the reading area): thread.vote, favorite.add/remove/list, post.like,
 * postlike.hot/users/tops (hot comments), user.follow, user.threads/posts, lottery.list/info/join,
 * mod.permissions and mod.thread. Votes, favourites, likes and follows live on the records in
 * ForumState; what only these acts use (like times, manual hot tops, moderation flags, the recycle
 * bin) lives in [ThreadSide], one per ForumState. A thread's lottery is seeded on the thread
 * (ThreadRec.lottery) and drawn when its draw time has passed.
 *
 * Also here: voiceWav, the stand-in for the outside speech services (network TTS and the recorded
 * voice drama) that the app posts to at <base>/voice/tts and <base>/voice/drama. It speaks no real
 * voice: it answers a WAV of tones computed from the text (one short tone per character).
 */
package com.galsavan.forum.stub

import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.util.WeakHashMap
import kotlin.math.PI
import kotlin.math.sin

/** A thread's lottery (seeded on the thread). drawAfter: seconds after the thread's first post. */
class LotteryRec {
    var prizes: List<String> = emptyList(); var drawAfter = 0L; var minParticipants = 1
    var credit = 0; var creditKey = ""; var needReply = true
    var participants: MutableList<Int> = mutableListOf()
    var winners: MutableList<Int> = mutableListOf()
    var drawn = false
}

/** Moderation flags of a thread that ThreadRec does not hold. */
class ModFlags { var closed = 0; var highlight = 0; var warned = 0; var banned = 0 }

class ThreadSide {
    val likeTimes = HashMap<Pair<Int, Int>, Long>()
    val manualTops = HashMap<Int, MutableSet<Int>>()
    val mod = HashMap<Int, ModFlags>()
    val recycled = HashMap<Int, ThreadRec>()
}

private val sides = WeakHashMap<ForumState, ThreadSide>()
private val ForumState.side: ThreadSide get() = sides.getOrPut(this) { ThreadSide() }

/** Whether mod.thread closed [t]: then only admins may reply. */
internal fun ForumState.isClosed(t: ThreadRec): Boolean = side.mod[t.tid]?.closed == 1

/** What lists and search show: a banned (屏蔽) thread only to admins. */
internal fun ForumState.listedThreads(u: UserRec?): List<ThreadRec> = visibleThreads(u).filter { isAdmin(u) || side.mod[it.tid]?.banned != 1 }

/** A reply with at least this many likes is a hot comment. */
private const val HOT_THRESHOLD = 1
private const val HOT_LIMIT = 5
private val MOD_ACTIONS = listOf("stick", "digest", "highlight", "close", "move", "recycle", "warn", "ban")

private fun Ctx.post(pid: Int): Pair<ThreadRec, PostRec> {
    for (t in state.visibleThreads(user)) t.posts.find { it.pid == pid }?.let { return t to it }
    throw ApiError(3001, "回复不存在或已被删除")
}

private fun Ctx.requireMod(): UserRec = requireUser().also { if (!state.isAdmin(it)) throw ApiError(2003, "没有管理权限") }

private fun fmt(ts: Long): String = java.time.Instant.ofEpochSecond(ts).atOffset(java.time.ZoneOffset.ofHours(8))
    .toLocalDateTime().toString().replace('T', ' ').take(16)

/** Draws the lottery once its time has come: winners at random among the participants, or none when too few joined. */
private fun Ctx.settle(t: ThreadRec, l: LotteryRec) {
    if (l.drawn || state.now() < t.dateline + l.drawAfter) return
    l.drawn = true
    if (l.participants.size >= l.minParticipants) l.winners += l.participants.shuffled(java.util.Random(t.tid.toLong())).take(l.prizes.size)
}

private fun status(l: LotteryRec): Triple<Int, String, String> = when {
    !l.drawn -> Triple(0, "ongoing", "进行中")
    l.winners.isEmpty() -> Triple(2, "cancelled", "人数不足，未开奖")
    else -> Triple(1, "drawn", "已开奖")
}

private fun Ctx.lotteryBase(t: ThreadRec, l: LotteryRec): Map<String, Any?> {
    settle(t, l)
    val (st, key, text) = status(l)
    val me = user?.uid
    return mapOf(
        "tid" to t.tid, "status" to st, "status_key" to key, "status_text" to text,
        "prize_name" to l.prizes.joinToString("；"), "prize_count" to l.prizes.size,
        "prize_items" to l.prizes.groupingBy { it }.eachCount().map { (n, c) -> mapOf("name" to n, "count" to c) },
        "draw_time" to t.dateline + l.drawAfter, "draw_time_text" to fmt(t.dateline + l.drawAfter),
        "min_participants" to l.minParticipants, "participants" to l.participants.size,
        "joined" to if (me != null && me in l.participants) 1 else 0, "is_winner" to if (me != null && me in l.winners) 1 else 0,
    )
}

private fun Ctx.lotteryJson(t: ThreadRec): Map<String, Any?>? {
    val l = t.lottery ?: return null
    val base = lotteryBase(t, l)
    val u = user
    val myPid = u?.let { me -> t.posts.drop(1).firstOrNull { it.authorId == me.uid }?.pid } ?: 0
    val (canJoin, msg) = when {
        u == null -> 0 to "登录后参与"
        l.drawn -> 0 to "抽奖已结束"
        u.uid in l.participants -> 0 to "你已参与"
        u.uid == t.authorId -> 0 to "楼主不能参与自己的抽奖"
        l.needReply && myPid == 0 -> 0 to "回复本帖后可参与"
        else -> 1 to "可以参与"
    }
    return base + mapOf(
        "exists" to 1, "enabled" to 1, "remaining" to maxOf(0, l.minParticipants - l.participants.size),
        "progress" to (100 * l.participants.size / maxOf(1, l.minParticipants)).coerceAtMost(100),
        "credit" to l.credit, "credit_title" to (state.creditType(l.creditKey)?.title ?: ""),
        "my_pid" to myPid, "can_join" to canJoin, "join_msg" to msg, "is_author" to if (u?.uid == t.authorId) 1 else 0,
        "winners" to l.winners.mapIndexed { i, uid ->
            mapOf("uid" to uid, "username" to state.users[uid]?.username.orEmpty(), "prize_name" to l.prizes[i],
                "floor" to (t.posts.indexOfFirst { p -> p.authorId == uid && p !== t.first } + 1))
        },
    )
}

/** The lottery of a thread for thread.detail (null when it has none). */
internal fun Ctx.threadLottery(t: ThreadRec): Map<String, Any?>? = lotteryJson(t)

private fun Ctx.hotJson(t: ThreadRec): Map<String, Any?> {
    val me = user
    val tops = state.side.manualTops[t.tid].orEmpty()
    val items = t.posts.drop(1).filter { it.pid in tops || it.likes.size >= HOT_THRESHOLD }
        .sortedWith(compareByDescending<PostRec> { it.pid in tops }.thenByDescending { it.likes.size }.thenBy { it.pid })
        .take(HOT_LIMIT).map { p ->
            mapOf("pid" to p.pid, "author" to state.users[p.authorId]?.username.orEmpty(), "author_id" to p.authorId,
                "position" to t.posts.indexOf(p) + 1, "like_count" to p.likes.size, "message" to plainText(p.message).take(120),
                "dateline_text" to fmt(p.dateline), "is_manual" to if (p.pid in tops) 1 else 0,
                "liked" to if (me != null && me.uid in p.likes) 1 else 0)
        }
    return mapOf("enabled" to 1, "items" to items, "threshold" to HOT_THRESHOLD, "can_like" to if (me != null) 1 else 0,
        "can_view" to 1, "can_top" to if (state.isAdmin(me)) 1 else 0)
}

private fun Ctx.modState(t: ThreadRec): Map<String, Int> {
    val f = state.side.mod[t.tid] ?: ModFlags()
    return mapOf("displayorder" to t.stick, "digest" to t.digest, "closed" to f.closed, "highlight" to f.highlight,
        "warned" to f.warned, "banned" to f.banned)
}

internal fun Acts.threadActs() {
    act("thread.vote") { ctx ->
        val u = ctx.requireUser()
        val t = ctx.state.thread(ctx.requireInt("tid"), u)
        when (ctx.str("action")) {
            "up" -> { t.downVotes -= u.uid; t.upVotes += u.uid }
            "down" -> { t.upVotes -= u.uid; t.downVotes += u.uid }
            "cancel" -> { t.upVotes -= u.uid; t.downVotes -= u.uid }
            else -> throw ApiError(1001, "不支持的投票操作")
        }
        mapOf("tid" to t.tid, "up_count" to t.upVotes.size, "down_count" to t.downVotes.size, "my_vote" to voteOf(t, u.uid))
    }

    act("favorite.add") { ctx ->
        val u = ctx.requireUser()
        val t = ctx.state.thread(ctx.requireInt("tid"), u)
        if (!u.favorites.add(t.tid)) throw ApiError(1001, "已经收藏过了")
        null
    }

    act("favorite.remove") { ctx ->
        val u = ctx.requireUser()
        if (!u.favorites.remove(ctx.requireInt("tid"))) throw ApiError(3001, "没有收藏这个主题")
        null
    }

    act("favorite.list") { ctx ->
        val u = ctx.requireUser()
        ctx.paged(u.favorites.reversed().mapNotNull { tid -> ctx.state.threads[tid]?.takeIf { it in ctx.state.visibleThreads(u) } }) { ctx.threadJson(it) }
    }

    act("post.like") { ctx ->
        val u = ctx.requireUser()
        val (t, p) = ctx.post(ctx.requireInt("pid"))
        val like = when (ctx.str("action", "toggle")) {
            "toggle" -> u.uid !in p.likes
            "like" -> true
            "unlike" -> false
            else -> throw ApiError(1001, "不支持的点赞操作")
        }
        if (like && u.uid !in p.likes) ctx.state.notify(p.authorId, "like", "like", u.uid, t.subject, "${u.username} 赞了你的回复", tid = t.tid, pid = p.pid)
        if (like) { p.likes += u.uid; ctx.state.side.likeTimes[p.pid to u.uid] = ctx.state.now() }
        else { p.likes -= u.uid; ctx.state.side.likeTimes.remove(p.pid to u.uid) }
        mapOf("pid" to p.pid, "liked" to like, "like_count" to p.likes.size)
    }

    act("postlike.hot") { ctx -> ctx.hotJson(ctx.state.thread(ctx.requireInt("tid"), ctx.user)) }

    act("postlike.users") { ctx ->
        val (_, p) = ctx.post(ctx.requireInt("pid"))
        val items = p.likes.reversed().mapNotNull { uid ->
            ctx.state.users[uid]?.let { u ->
                mapOf("uid" to u.uid, "username" to u.username, "avatar" to ctx.url(u.avatar),
                    "dateline_text" to fmt(ctx.state.side.likeTimes[p.pid to uid] ?: p.dateline))
            }
        }
        mapOf("enabled" to 1, "items" to items, "total" to items.size)
    }

    act("postlike.tops") { ctx ->
        ctx.requireMod()
        val t = ctx.state.thread(ctx.requireInt("tid"), ctx.user)
        val pid = ctx.requireInt("pid")
        val p = t.posts.find { it.pid == pid } ?: throw ApiError(3001, "回复不存在或已被删除")
        if (p === t.first) throw ApiError(1001, "主楼不能设为热门评论")
        val tops = ctx.state.side.manualTops.getOrPut(t.tid) { linkedSetOf() }
        when (val action = ctx.str("action")) {
            "top" -> { tops += pid; mapOf("ok" to 1, "action" to action, "message" to "") }
            "unset" -> if (tops.remove(pid)) mapOf("ok" to 1, "action" to action, "message" to "")
                else mapOf("ok" to 0, "action" to action, "error" to "not_manual", "message" to "只能取消手动置顶的评论")
            else -> throw ApiError(1001, "不支持的操作")
        }
    }

    act("user.follow") { ctx ->
        val u = ctx.requireUser()
        val target = ctx.state.users[ctx.requireInt("uid")] ?: throw ApiError(3001, "用户不存在")
        if (target.uid == u.uid) throw ApiError(1001, "不能关注自己")
        when (ctx.str("action")) {
            "follow" -> u.follows += target.uid
            "unfollow" -> u.follows -= target.uid
            else -> throw ApiError(1001, "不支持的操作")
        }
        mapOf("followed" to (target.uid in u.follows))
    }

    act("user.threads") { ctx ->
        val uid = ctx.int("uid").takeIf { it > 0 } ?: ctx.requireUser().uid
        ctx.paged(ctx.state.visibleThreads(ctx.user).filter { it.authorId == uid }.sortedByDescending { it.dateline }) { ctx.threadJson(it) }
    }

    act("user.posts") { ctx ->
        val uid = ctx.int("uid").takeIf { it > 0 } ?: ctx.requireUser().uid
        val replied = ctx.state.visibleThreads(ctx.user).filter { t -> t.posts.drop(1).any { it.authorId == uid } }
        ctx.paged(replied.sortedByDescending { t -> t.posts.filter { it.authorId == uid }.maxOf { it.dateline } }) { ctx.threadJson(it) }
    }

    act("lottery.list") { ctx ->
        val all = ctx.state.visibleThreads(ctx.user).filter { it.lottery != null }.sortedByDescending { it.dateline }
        val page = ctx.page(); val per = ctx.perPage()
        val items = all.pageOf(page, per).map { t ->
            ctx.lotteryBase(t, t.lottery!!) + mapOf(
                "fid" to t.fid, "subject" to t.subject, "author" to ctx.state.users[t.authorId]?.username.orEmpty(),
                "author_id" to t.authorId, "dateline" to t.dateline, "views" to t.views, "replies" to t.replies)
        }
        mapOf("items" to items, "page" to page, "per_page" to per, "total" to all.size,
            "has_more" to if (page.toLong() * per < all.size) 1 else 0, "enabled" to 1)
    }

    act("lottery.info") { ctx ->
        ctx.lotteryJson(ctx.state.thread(ctx.requireInt("tid"), ctx.user)) ?: mapOf("exists" to 0, "tid" to ctx.int("tid"))
    }

    act("lottery.join") { ctx ->
        val u = ctx.requireUser()
        val t = ctx.state.thread(ctx.requireInt("tid"), u)
        val l = t.lottery ?: throw ApiError(3001, "这个主题没有抽奖")
        val info = ctx.lotteryJson(t)!!
        val myPid = info["my_pid"] as Int
        if (u.uid in l.participants) {
            return@act mapOf("tid" to t.tid, "pid" to myPid, "joined" to 1, "already" to 1, "message" to "你已经参与过了", "info" to info)
        }
        if (info["can_join"] != 1) throw ApiError(2003, info["join_msg"] as String)
        if (l.credit > 0) ctx.state.changeCredits(u, "参与抽奖", mapOf(l.creditKey to -l.credit), "lottery")
        l.participants += u.uid
        mapOf("tid" to t.tid, "pid" to myPid, "joined" to 1, "already" to 0, "message" to "参与成功，祝你好运", "info" to ctx.lotteryJson(t))
    }

    act("mod.permissions") { ctx ->
        val u = ctx.user
        val t = ctx.state.thread(ctx.requireInt("tid"), u)
        val admin = ctx.state.isAdmin(u)
        mapOf(
            "tid" to t.tid, "fid" to t.fid, "subject" to t.subject,
            "role" to if (admin) "admin" else "", "scope" to if (admin) "all" else "",
            "can_manage" to if (admin) 1 else 0, "actions" to if (admin) MOD_ACTIONS else emptyList(),
            "forums" to if (admin) ctx.state.categories.flatMap { it.forums }.map { mapOf("fid" to it.fid, "name" to it.name) } else emptyList(),
            "state" to ctx.modState(t),
        )
    }

    act("mod.thread") { ctx ->
        val u = ctx.requireMod()
        val t = ctx.state.thread(ctx.requireInt("tid"), u)
        val action = ctx.str("action")
        val value = ctx.int("value", 1).coerceIn(0, 1)
        val flags = ctx.state.side.mod.getOrPut(t.tid) { ModFlags() }
        when (action) {
            "stick" -> t.stick = value
            "digest" -> t.digest = value
            "highlight" -> flags.highlight = value
            "close" -> flags.closed = value
            "warn" -> flags.warned = value
            "ban" -> flags.banned = value
            "move" -> t.fid = ctx.state.viewableForum(ctx.requireInt("fid"), u).fid
            "recycle" -> ctx.state.side.recycled[t.tid] = ctx.state.threads.remove(t.tid)!!
            else -> throw ApiError(1001, "不支持的管理操作")
        }
        mapOf("tid" to t.tid, "action" to action, "value" to if (action == "move") t.fid else value)
    }
}

/** The voice stand-in: a 8 kHz mono 16-bit WAV with one 80 ms tone per character of the request's text. */
internal fun voiceWav(raw: ByteArray): ByteArray {
    val req = runCatching { JsonParser.parseString(String(raw, Charsets.UTF_8)).asJsonObject }.getOrNull()
    val text = req?.get("text")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty().take(2000)
    val rate = 8000
    val per = rate * 80 / 1000
    val pcm = ByteArrayOutputStream()
    for (c in text) for (i in 0 until per) {
        val v = if (c.isWhitespace()) 0.0 else sin(2 * PI * (200 + c.code % 600) * i / rate) * 8000
        pcm.write(v.toInt() and 0xff); pcm.write((v.toInt() shr 8) and 0xff)
    }
    val data = pcm.toByteArray()
    val out = ByteArrayOutputStream()
    fun int(v: Int) { for (s in 0..3) out.write((v shr (8 * s)) and 0xff) }
    fun short(v: Int) { out.write(v and 0xff); out.write((v shr 8) and 0xff) }
    out.write("RIFF".toByteArray()); int(36 + data.size); out.write("WAVE".toByteArray())
    out.write("fmt ".toByteArray()); int(16); short(1); short(1); int(rate); int(rate * 2); short(2); short(16)
    out.write("data".toByteArray()); int(data.size); out.write(data)
    return out.toByteArray()
}
