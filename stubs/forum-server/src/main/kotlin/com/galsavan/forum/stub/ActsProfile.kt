/*
 * Profile and people acts: user.update (the fields of the edit-profile form) and user.followlist
 * (followers / following); friends (friend.list, friend.requests, friend.add, friend.handle,
 * friend.remove, friend.group), requests going both ways between users; credit exchange
 * (credit.exchange gives the ratios and balances, credit.convert exchanges, the balance checked
 * here); the QQ bot binding (qqbot.status, qqbot.code, qqbot.unbind); live-stream tasks
 * (live.config, live.tasks, live.submit, live.claim). The profile state lives in [ProfileState],
 * one per ForumState ([profile]).
 *
 * Two outside services are stood in for here. The QQ bot, which receives the bind code in QQ, is
 * [qqBotReceive]: nothing in the app calls it; tests (or a console) play the QQ user's part with it.
 * The live platforms, whose stream records would tell how long a stream ran, are stood in for by
 * the minutes the user submits: a stream passes when they reach pass_ratio % of expect_min.
 */
package com.galsavan.forum.stub

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap
import kotlin.math.ceil

private val CN = ZoneOffset.ofHours(8)
private val MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
private val EMAIL = Regex("""^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,}$""")
private val HTTP_URL = Regex("""^https?://\S+$""", RegexOption.IGNORE_CASE)

/** Friend groups are fixed: gid 0 (其他) … 4. */
private const val FRIEND_GROUPS = 5

class FriendRec(var gid: Int, val note: String, val dateline: Long)
class FriendRequestRec(val from: Int, val to: Int, val note: String, val gid: Int, val dateline: Long)
class QqBotBindRec(val openid: String, val nick: String, val bindTime: Long)
class QqBotCodeRec(val uid: Int, val code: String, val expire: Long)
class LiveTaskRec(
    val id: Long, val uid: Int, val platform: String, val room: String, val start: String,
    val expectMin: Int, val liveMin: Int, val passed: Boolean, val mode: String, val created: Long,
) {
    var claimed = false
    var proofUrl = ""
    var proofNote = ""
}
class LivePlatformRec(val key: String, val name: String, val auto: Int)

class ProfileState {
    /** uid → (friend uid → the friend as seen by uid); kept on both sides. */
    val friends = HashMap<Int, MutableMap<Int, FriendRec>>()
    val requests = mutableListOf<FriendRequestRec>()

    // Credit exchange settings (Discuz style: a ratio per credit, tax on the cost).
    var exchangeEnabled = true
    var exchangeTax = 0.1
    var exchangeMinBalance = 0
    val exchangeRatios = linkedMapOf("extcredits1" to 10.0, "extcredits2" to 1.0, "extcredits3" to 0.0)
    val exchangeOut = setOf("extcredits1", "extcredits2")
    val exchangeIn = setOf("extcredits1", "extcredits2")

    var qqbotInstalled = true
    val qqBinds = HashMap<Int, QqBotBindRec>()
    val qqCodes = HashMap<Int, QqBotCodeRec>()
    val qqCodeTtl = 600

    var liveInstalled = true
    var liveEnabled = true
    var liveReward = 50
    var liveCredit = "extcredits2"
    var liveMinMinutes = 30
    var liveExpectMin = 120
    var livePassRatio = 80
    var liveClaimAudit = 0
    var liveMaxActive = 3
    val livePlatforms = listOf(
        LivePlatformRec("bilibili", "哔哩哔哩", 1),
        LivePlatformRec("douyu", "斗鱼", 1),
        LivePlatformRec("other", "其他平台", 0),
    )
    val liveTasks = mutableListOf<LiveTaskRec>()
}

private val profiles = WeakHashMap<ForumState, ProfileState>()
val ForumState.profile: ProfileState get() = synchronized(profiles) { profiles.getOrPut(this) { ProfileState() } }

private fun ForumState.minute(epoch: Long): String = Instant.ofEpochSecond(epoch).atOffset(CN).format(MINUTE)

/**
 * Stands in for the QQ bot: a QQ user ([openid], [nick]) sends [message] to it. "绑定 <code>" with
 * a valid code binds that QQ to the code's user. Answers the bot's reply.
 */
fun ForumState.qqBotReceive(message: String, openid: String, nick: String): String = synchronized(this) {
    val code = message.trim().removePrefix("绑定").trim()
    val p = profile
    val rec = p.qqCodes.values.find { it.code == code && it.expire > now() } ?: return "绑定码无效或已过期"
    if (p.qqBinds.values.any { it.openid == openid }) return "这个 QQ 已绑定了其他账号"
    p.qqCodes.remove(rec.uid)
    p.qqBinds[rec.uid] = QqBotBindRec(openid, nick, now())
    "绑定成功：${users[rec.uid]?.username.orEmpty()}"
}

internal fun Acts.profileActs() {
    act("user.update") { ctx ->
        val u = ctx.requireUser()
        val b = ctx.body
        val gender = if (b.has("gender")) ctx.int("gender") else u.gender
        if (gender !in 0..2) throw ApiError(1001, "性别取值无效")
        val email = if (b.has("email")) ctx.str("email").trim() else u.email
        if (email.isNotEmpty() && !EMAIL.matches(email)) throw ApiError(1001, "邮箱格式不正确")
        if (email.isNotEmpty() && ctx.state.users.values.any { it.uid != u.uid && it.email.equals(email, true) }) {
            throw ApiError(2004, "该邮箱已被其他账号使用")
        }
        val site = if (b.has("site")) ctx.str("site").trim() else u.site
        if (site.isNotEmpty() && !HTTP_URL.matches(site)) throw ApiError(1001, "个人主页需以 http:// 或 https:// 开头")
        val qq = if (b.has("qq")) ctx.str("qq").trim() else u.qq
        if (qq.isNotEmpty() && !qq.matches(Regex("[1-9][0-9]{4,11}"))) throw ApiError(1001, "QQ 号格式不正确")
        val signature = if (b.has("signature")) ctx.str("signature").trim() else u.signature
        if (signature.length > 200) throw ApiError(2004, "签名不能超过 200 个字")
        val title = if (b.has("custom_title")) ctx.str("custom_title").trim() else u.customTitle
        if (title.length > 20) throw ApiError(2004, "自定义头衔不能超过 20 个字")
        u.gender = gender; u.email = email; u.site = site; u.qq = qq; u.signature = signature; u.customTitle = title
        mapOf("user" to ctx.userJson(u, self = true))
    }

    act("user.followlist") { ctx ->
        val uid = ctx.int("uid")
        val owner = if (uid <= 0) ctx.requireUser() else ctx.state.users[uid] ?: throw ApiError(3001, "用户不存在")
        val s = ctx.state
        val list = when (ctx.str("type", "following")) {
            "following" -> owner.follows.mapNotNull { s.users[it] }
            "follower" -> s.users.values.filter { owner.uid in it.follows }
            else -> throw ApiError(1001, "列表类型无效")
        }
        val me = ctx.user
        ctx.paged(list) { u ->
            mapOf(
                "uid" to u.uid, "username" to u.username, "avatar" to ctx.url(u.avatar),
                "group_title" to s.groupOf(u).title, "dateline" to u.lastvisit,
                "followed" to if (me?.follows?.contains(u.uid) == true) 1 else 0,
            )
        }
    }

    friendActs()
    creditExchangeActs()
    qqbotActs()
    liveActs()
}

private fun Ctx.friendJson(u: UserRec, f: FriendRec?, note: String = f?.note.orEmpty(), dateline: Long = f?.dateline ?: 0): Map<String, Any> =
    mapOf("uid" to u.uid, "username" to u.username, "avatar" to url(u.avatar), "gid" to (f?.gid ?: 0),
        "num" to 0, "dateline" to dateline, "note" to note)

private fun Acts.friendActs() {
    act("friend.list") { ctx ->
        val me = ctx.requireUser()
        val mine = ctx.state.profile.friends[me.uid].orEmpty()
        val items = mine.entries.sortedByDescending { it.value.dateline }
            .mapNotNull { (uid, f) -> ctx.state.users[uid]?.let { ctx.friendJson(it, f) } }
        val groups = (0 until FRIEND_GROUPS).map { gid -> mapOf("gid" to gid, "count" to mine.values.count { it.gid == gid }) }
        mapOf("items" to items, "groups" to groups, "total" to items.size, "group_mode" to "fixed")
    }

    act("friend.requests") { ctx ->
        val me = ctx.requireUser()
        val items = ctx.state.profile.requests.filter { it.to == me.uid }.sortedByDescending { it.dateline }
            .mapNotNull { r -> ctx.state.users[r.from]?.let { ctx.friendJson(it, null, r.note, r.dateline) } }
        mapOf("items" to items, "groups" to emptyList<Any>(), "total" to items.size, "group_mode" to "fixed")
    }

    act("friend.add") { ctx ->
        val me = ctx.requireUser()
        val s = ctx.state
        val p = s.profile
        val target = ctx.str("target").trim()
        val other = when {
            ctx.int("fuid") > 0 -> s.users[ctx.int("fuid")]
            target.isEmpty() -> throw ApiError(1001, "请输入用户名或 UID")
            target.all { it.isDigit() } -> s.users[target.toInt()] ?: s.userByName(target)
            else -> s.userByName(target)
        } ?: throw ApiError(3001, "用户不存在")
        val gid = ctx.int("gid")
        if (gid !in 0 until FRIEND_GROUPS) throw ApiError(1001, "分组不存在")
        val note = ctx.str("note").trim()
        if (note.length > 50) throw ApiError(2004, "附言不能超过 50 个字")
        if (other.uid == me.uid) throw ApiError(1001, "不能添加自己为好友")
        if (p.friends[me.uid]?.containsKey(other.uid) == true) throw ApiError(1001, "你们已经是好友了")
        if (p.requests.any { it.from == me.uid && it.to == other.uid }) throw ApiError(1006, "已发送过好友请求，请等待对方处理")
        val theirs = p.requests.find { it.from == other.uid && it.to == me.uid }
        if (theirs != null) {
            // 对方已向我发出请求：直接成为好友
            p.requests.remove(theirs)
            befriend(s, me.uid, other.uid, gid, theirs.gid, theirs.note)
            mapOf("fuid" to other.uid, "status" to 1, "action" to "add", "gid" to gid)
        } else {
            p.requests += FriendRequestRec(me.uid, other.uid, note, gid, s.now())
            mapOf("fuid" to other.uid, "status" to 0, "action" to "add", "gid" to gid)
        }
    }

    act("friend.handle") { ctx ->
        val me = ctx.requireUser()
        val s = ctx.state
        val p = s.profile
        val fuid = ctx.requireInt("fuid")
        val action = ctx.requireStr("action")
        if (action != "accept" && action != "refuse") throw ApiError(1001, "未知的操作")
        val req = p.requests.find { it.from == fuid && it.to == me.uid } ?: throw ApiError(3001, "好友请求不存在或已处理")
        p.requests.remove(req)
        if (action == "accept") befriend(s, me.uid, fuid, 0, req.gid, req.note)
        mapOf("fuid" to fuid, "status" to if (action == "accept") 1 else 0, "action" to action, "gid" to 0)
    }

    act("friend.remove") { ctx ->
        val me = ctx.requireUser()
        val p = ctx.state.profile
        val fuid = ctx.requireInt("fuid")
        if (p.friends[me.uid]?.remove(fuid) == null) throw ApiError(3001, "对方不是你的好友")
        p.friends[fuid]?.remove(me.uid)
        mapOf("fuid" to fuid, "status" to 0, "action" to "remove", "gid" to 0)
    }

    act("friend.group") { ctx ->
        val me = ctx.requireUser()
        val fuid = ctx.requireInt("fuid")
        val gid = ctx.requireInt("gid")
        if (gid !in 0 until FRIEND_GROUPS) throw ApiError(1001, "分组不存在")
        val f = ctx.state.profile.friends[me.uid]?.get(fuid) ?: throw ApiError(3001, "对方不是你的好友")
        f.gid = gid
        mapOf("fuid" to fuid, "status" to 1, "action" to "group", "gid" to gid)
    }
}

/** [a] and [b] become friends: a files b under [gidA], b files a under [gidB]; [note] was b's request note. */
private fun befriend(s: ForumState, a: Int, b: Int, gidA: Int, gidB: Int, note: String) {
    val p = s.profile
    val now = s.now()
    p.friends.getOrPut(a) { linkedMapOf() }[b] = FriendRec(gidA, note, now)
    p.friends.getOrPut(b) { linkedMapOf() }[a] = FriendRec(gidB, "", now)
    p.requests.removeIf { (it.from == a && it.to == b) || (it.from == b && it.to == a) }
}

private fun Ctx.exchangeItems(u: UserRec): List<Map<String, Any>> {
    val p = state.profile
    return state.creditTypes.map { t ->
        mapOf(
            "id" to t.id, "title" to t.title, "unit" to t.unit, "ratio" to (p.exchangeRatios[t.key] ?: 0.0),
            "allow_in" to if (t.key in p.exchangeIn && (p.exchangeRatios[t.key] ?: 0.0) > 0) 1 else 0,
            "allow_out" to if (t.key in p.exchangeOut && (p.exchangeRatios[t.key] ?: 0.0) > 0) 1 else 0,
            "balance" to state.credit(u, t.key),
        )
    }
}

private fun Acts.creditExchangeActs() {
    act("credit.exchange") { ctx ->
        val u = ctx.requireUser()
        val p = ctx.state.profile
        mapOf(
            "enabled" to if (p.exchangeEnabled) 1 else 0, "tax" to p.exchangeTax, "min_balance" to p.exchangeMinBalance,
            "creditstrans" to 2, "items" to ctx.exchangeItems(u),
        )
    }

    act("credit.convert") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val p = s.profile
        if (!p.exchangeEnabled) throw ApiError(2003, "积分兑换未开放")
        val from = s.creditTypes.find { it.id == ctx.requireInt("from") } ?: throw ApiError(1001, "积分类型不存在")
        val to = s.creditTypes.find { it.id == ctx.requireInt("to") } ?: throw ApiError(1001, "积分类型不存在")
        val amount = ctx.requireInt("amount")
        if (from.id == to.id) throw ApiError(1001, "不能兑换为同一种积分")
        if (amount !in 1..1_000_000) throw ApiError(1001, "兑换数量无效")
        val rFrom = p.exchangeRatios[from.key] ?: 0.0
        val rTo = p.exchangeRatios[to.key] ?: 0.0
        if (from.key !in p.exchangeOut || rFrom <= 0) throw ApiError(2003, "${from.title}不能用于兑换")
        if (to.key !in p.exchangeIn || rTo <= 0) throw ApiError(2003, "不能兑换为${to.title}")
        val cost = ceil(amount * rTo / rFrom * (1 + p.exchangeTax) - 1e-9).toInt()
        val balance = s.credit(u, from.key)
        if (balance - cost < p.exchangeMinBalance) {
            throw ApiError(2003, "${from.title}不足：需要 $cost ${from.unit}，当前 $balance ${from.unit}")
        }
        s.changeCredits(u, "积分兑换", linkedMapOf(from.key to -cost, to.key to amount), "exchange")
        mapOf(
            "from" to from.id, "to" to to.id, "amount" to amount, "cost" to cost, "tax" to p.exchangeTax,
            "from_title" to from.title, "to_title" to to.title, "items" to ctx.exchangeItems(u),
        )
    }
}

private fun Acts.qqbotActs() {
    act("qqbot.status") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val p = s.profile
        val bind = p.qqBinds[u.uid]
        val code = p.qqCodes[u.uid]?.takeIf { it.expire > s.now() && bind == null }
        mapOf(
            "installed" to if (p.qqbotInstalled) 1 else 0, "bound" to if (bind != null) 1 else 0,
            "qqnick" to bind?.nick.orEmpty(), "openid_mask" to bind?.openid?.let { it.take(4) + "****" + it.takeLast(4) }.orEmpty(),
            "bind_time" to bind?.let { s.minute(it.bindTime) }.orEmpty(),
            "code" to code?.code.orEmpty(), "expire" to (code?.expire ?: 0L), "code_ttl" to p.qqCodeTtl,
        )
    }

    act("qqbot.code") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val p = s.profile
        if (!p.qqbotInstalled) throw ApiError(2003, "本站未开启 QQ 小助手")
        if (p.qqBinds.containsKey(u.uid)) throw ApiError(1001, "已绑定 QQ，无需再获取绑定码")
        val live = p.qqCodes[u.uid]?.takeIf { it.expire > s.now() }
        if (live != null) return@act mapOf("code" to live.code, "expire" to live.expire, "reused" to 1)
        var code: String
        do { code = (100000 + java.security.SecureRandom().nextInt(900000)).toString() } while (p.qqCodes.values.any { it.code == code })
        val rec = QqBotCodeRec(u.uid, code, s.now() + p.qqCodeTtl)
        p.qqCodes[u.uid] = rec
        mapOf("code" to rec.code, "expire" to rec.expire, "reused" to 0)
    }

    act("qqbot.unbind") { ctx ->
        val u = ctx.requireUser()
        if (ctx.state.profile.qqBinds.remove(u.uid) == null) throw ApiError(1001, "尚未绑定 QQ")
        mapOf("bound" to 0)
    }
}

private fun Ctx.liveTaskJson(t: LiveTaskRec): Map<String, Any> = mapOf(
    "id" to t.id, "platform" to t.platform, "room" to t.room, "start" to t.start, "expect_min" to t.expectMin,
    "live_min" to t.liveMin, "status" to when { t.claimed -> 3; t.passed -> 1; else -> 2 },
    "status_label" to when { t.claimed -> "已领取"; t.passed -> "已达标"; else -> "未达标" },
    "verdict" to if (t.passed) "" else "需至少 ${(t.expectMin * state.profile.livePassRatio + 99) / 100} 分钟",
    "mode" to t.mode, "claimable" to if (t.passed && !t.claimed) 1 else 0, "claimed" to if (t.claimed) 1 else 0,
    "proof_submitted" to if (t.proofUrl.isNotEmpty()) 1 else 0,
)

private fun Acts.liveActs() {
    act("live.config") { ctx ->
        ctx.requireUser()
        val p = ctx.state.profile
        mapOf(
            "installed" to if (p.liveInstalled) 1 else 0, "enabled" to if (p.liveEnabled) 1 else 0,
            "reward" to p.liveReward, "credit_name" to ctx.state.creditType(p.liveCredit)?.title.orEmpty(),
            "min_minutes" to p.liveMinMinutes, "expect_min" to p.liveExpectMin, "pass_ratio" to p.livePassRatio,
            "claim_audit" to p.liveClaimAudit, "max_active" to p.liveMaxActive,
            "platforms" to p.livePlatforms.map { mapOf("key" to it.key, "name" to it.name, "auto" to it.auto) },
        )
    }

    act("live.tasks") { ctx ->
        val u = ctx.requireUser()
        mapOf("list" to ctx.state.profile.liveTasks.filter { it.uid == u.uid }.sortedByDescending { it.id }.map { ctx.liveTaskJson(it) })
    }

    act("live.submit") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val p = s.profile
        if (!p.liveInstalled || !p.liveEnabled) throw ApiError(2003, "直播认证未开放")
        val platform = p.livePlatforms.find { it.key == ctx.str("live_platform") } ?: throw ApiError(1001, "不支持的直播平台")
        val url = ctx.requireStr("live_url")
        if (!HTTP_URL.matches(url)) throw ApiError(1001, "直播间链接需以 http:// 或 https:// 开头")
        val time = ctx.requireStr("live_time")
        val start = runCatching { LocalDateTime.parse(time, MINUTE).toEpochSecond(CN) }.getOrNull()
            ?: throw ApiError(1001, "开播时间格式应为 yyyy-MM-dd HH:mm")
        val minutes = ctx.requireInt("live_min")
        if (start > s.now()) throw ApiError(1001, "开播时间不能晚于现在")
        if (minutes < p.liveMinMinutes) throw ApiError(1001, "直播时长不足 ${p.liveMinMinutes} 分钟，不能提交")
        if (minutes > 24 * 60) throw ApiError(1001, "直播时长无效")
        val mine = p.liveTasks.filter { it.uid == u.uid }
        if (mine.any { it.room == url && it.start == time }) throw ApiError(1006, "这场直播已经提交过了")
        if (mine.count { it.passed && !it.claimed } >= p.liveMaxActive) throw ApiError(1006, "未领取的任务已达 ${p.liveMaxActive} 个，请先领取奖励")
        val passed = minutes * 100 >= p.liveExpectMin * p.livePassRatio
        val task = LiveTaskRec(s.nextId("live").toLong(), u.uid, platform.key, url, time, p.liveExpectMin, minutes, passed,
            if (platform.auto == 1) "auto" else "self", s.now())
        p.liveTasks += task
        mapOf("id" to task.id, "platform" to task.platform, "mode" to task.mode,
            "msg" to if (passed) "已提交，时长达标，可领取奖励" else "已提交，时长未达标")
    }

    act("live.claim") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val p = s.profile
        val proof = ctx.str("proof_url").trim()
        if (!HTTP_URL.matches(proof)) throw ApiError(1001, "请填写以 http:// 或 https:// 开头的凭证链接")
        val task = p.liveTasks.filter { it.uid == u.uid && it.passed && !it.claimed }.minByOrNull { it.id }
            ?: throw ApiError(3001, "没有可领取奖励的任务")
        task.claimed = true
        task.proofUrl = proof
        task.proofNote = ctx.str("proof_note").trim()
        val credit = s.creditType(p.liveCredit)
        if (p.liveClaimAudit == 1) {
            return@act mapOf("code" to "pending", "reward" to 0, "credit_name" to credit?.title.orEmpty(),
                "balance" to s.credit(u, p.liveCredit), "msg" to "凭证已提交，审核通过后发放奖励")
        }
        s.changeCredits(u, "直播任务奖励", mapOf(p.liveCredit to p.liveReward), "live")
        mapOf("code" to "ok", "reward" to p.liveReward, "credit_name" to credit?.title.orEmpty(),
            "balance" to s.credit(u, p.liveCredit), "msg" to "奖励已发放")
    }
}
