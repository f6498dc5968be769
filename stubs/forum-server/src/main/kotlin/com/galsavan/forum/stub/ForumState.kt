/*
 * The stand-in's whole state, in memory. It starts from the seed file (forum-seed.json on the class
 * path, read with Gson straight into the record classes below) and changes only through the acts.
 * In the seed a dateline of 0 or less counts back from the moment of loading (-3600 = an hour ago)
 * and passwords are plain text; they are stored hashed. Calls into the state run one at a time
 * (the server holds the state's lock around each act).
 */
package com.galsavan.forum.stub

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset

class CreditType { var id = 0; var key = ""; var title = ""; var unit = ""; var weight = 0 }

/** A member group is picked by total credits (minCredits); an admin group is fixed on the user. */
class GroupRec { var id = 0; var title = ""; var color = ""; var admin = false; var minCredits = 0 }

/** cycleType: 0 once, 1 per day, 2 per cycleTime hours, 3 per cycleTime minutes, 4 no cycle; rewardNum: times per cycle (0 = any). */
class CreditRuleRec {
    var action = ""; var rulename = ""; var cycleType = 4; var cycleTime = 0; var rewardNum = 0; var norepeat = 0; var fids = ""
    var rewards: Map<String, Int> = emptyMap()
}

class CreditLogRec(var logid: Int = 0, var action: String = "", var title: String = "", var dateline: Long = 0, var changes: Map<String, Int> = emptyMap())

class UserRec {
    var uid = 0; var username = ""; var password = ""; var email = ""; var groupId = 0
    var gender = 0; var signature = ""; var customTitle = ""; var site = ""; var qq = ""
    var avatar = ""; var avatarVersion = 0L; var regdate = 0L; var lastvisit = 0L
    var credits: MutableMap<String, Int> = linkedMapOf()
    var follows: MutableSet<Int> = linkedSetOf()
    var favorites: MutableSet<Int> = linkedSetOf()
    var creditLog: MutableList<CreditLogRec> = mutableListOf()
    @Transient var failedLogins: MutableList<Long> = mutableListOf()
}

class ForumRec { var fid = 0; var name = ""; var description = ""; var icon = ""; var adminOnly = false; var types: Map<Int, String> = emptyMap() }
class CategoryRec { var id = 0; var name = ""; var forums: MutableList<ForumRec> = mutableListOf() }

class PostRec {
    var pid = 0; var authorId = 0; var dateline = 0L; var message = ""; var replyPid = 0
    var aids: MutableList<Int> = mutableListOf()
    var likes: MutableSet<Int> = linkedSetOf()
}

/** A thread owns its posts in pid order; the first post is the thread's own text. */
class ThreadRec {
    var tid = 0; var fid = 0; var subject = ""; var views = 0; var digest = 0; var stick = 0; var typeId = 0
    var upVotes: MutableSet<Int> = linkedSetOf()
    var downVotes: MutableSet<Int> = linkedSetOf()
    var posts: MutableList<PostRec> = mutableListOf()
    var lottery: LotteryRec? = null
    val first: PostRec get() = posts.first()
    val authorId: Int get() = first.authorId
    val dateline: Long get() = first.dateline
    val lastpost: Long get() = posts.maxOf { it.dateline }
    val replies: Int get() = posts.size - 1
}

class NoticeRec {
    var id = 0; var uid = 0; var type = ""; var category = "system"; var fromUid = 0; var dateline = 0L
    var isRead = false; var subject = ""; var message = ""; var url = ""; var tid = 0; var pid = 0
}

class UploadRec(
    val aid: Int, val uid: Int, val name: String, val ext: String, val mime: String, val bytes: ByteArray,
    val isImage: Boolean, val width: Int, val height: Int, val dateline: Long,
) {
    val path: String get() = "files/$aid" + if (ext.isEmpty()) "" else ".$ext"
}

class SessionRec(val token: String, val uid: Int, var expiresAt: Long, val deviceId: String, val deviceName: String) {
    val saltkey: String = randomString(8)
}

class VersionRec { var latest = ""; var versionCode = 0; var minSupported = 0; var forceUpdate = false; var downloadUrl = ""; var changelog = "" }
class AuthRec { var qq = false; var sms = false }
class UploadLimits { var imageMaxKb = 5120; var fileMaxKb = 20480; var fileExts: List<String> = emptyList() }

/** The seed file's shape. */
class Seed {
    var config = JsonObject(); var auth = AuthRec(); var version = VersionRec(); var upload = UploadLimits()
    var tokenTtl = 7 * 86400L; var cookiePre = ""; var siteUrl = ""
    var creditTypes: List<CreditType> = emptyList(); var groups: List<GroupRec> = emptyList()
    var creditRules: List<CreditRuleRec> = emptyList(); var users: List<UserRec> = emptyList()
    var categories: List<CategoryRec> = emptyList(); var threads: List<ThreadRec> = emptyList()
    var notices: List<NoticeRec> = emptyList(); var hotSearches: Map<String, Int> = emptyMap()
    var pms: List<PmRec> = emptyList()
}

class ForumState private constructor(seed: Seed) {
    /** Shifts the server clock, e.g. for tests that let tokens expire or a day pass. */
    var clockOffset = 0L
    fun now(): Long = System.currentTimeMillis() / 1000 + clockOffset

    val config: JsonObject = seed.config
    val auth = seed.auth
    val version = seed.version
    val uploadLimits = seed.upload
    var tokenTtl = seed.tokenTtl
    val cookiePre = seed.cookiePre
    val siteUrl = seed.siteUrl
    val creditTypes = seed.creditTypes
    val groups = seed.groups
    val creditRules = seed.creditRules.toMutableList()
    val users: MutableMap<Int, UserRec> = seed.users.associateByTo(linkedMapOf()) { it.uid }
    val categories = seed.categories.toMutableList()
    val threads: MutableMap<Int, ThreadRec> = seed.threads.associateByTo(linkedMapOf()) { it.tid }
    val notices = seed.notices.toMutableList()
    val seedPms = seed.pms
    val searchCounts: MutableMap<String, Int> = LinkedHashMap(seed.hotSearches)
    val devices: MutableSet<String> = linkedSetOf()
    val sessions = HashMap<String, SessionRec>()
    val uploads = HashMap<Int, UploadRec>()
    private val seq = HashMap<String, Int>()

    init {
        val start = now()
        fun at(t: Long) = if (t <= 0) start + t else t
        var pid = threads.values.flatMap { it.posts }.maxOfOrNull { it.pid } ?: 0
        for (t in threads.values) for (p in t.posts) {
            if (p.pid == 0) p.pid = ++pid
            p.dateline = at(p.dateline)
        }
        for (u in users.values) {
            u.regdate = at(u.regdate); u.lastvisit = at(u.lastvisit)
            u.password = hash(u, u.password)
            u.creditLog.forEach { it.dateline = at(it.dateline) }
        }
        notices.forEach { it.dateline = at(it.dateline) }
        seedPms.forEach { it.dateline = at(it.dateline) }
        seq["tid"] = threads.keys.maxOrNull() ?: 0
        seq["pid"] = pid
        seq["uid"] = users.keys.maxOrNull() ?: 0
        seq["notice"] = notices.maxOfOrNull { it.id } ?: 0
        seq["plid"] = seedPms.maxOfOrNull { it.plid } ?: 0
        seq["pmid"] = seedPms.maxOfOrNull { it.pmid } ?: 0
        seq["log"] = users.values.flatMap { it.creditLog }.maxOfOrNull { it.logid } ?: 0
    }

    /** Next id of a kind ("tid", "pid", "uid", "aid", "notice", "log", …), above every seeded one. */
    fun nextId(kind: String): Int = seq.merge(kind, 1, Int::plus)!!

    // ---- accounts and sessions ----

    fun userByName(name: String): UserRec? = users.values.find { it.username.equals(name, ignoreCase = true) }
    fun checkPassword(u: UserRec, password: String): Boolean = MessageDigest.isEqual(u.password.toByteArray(), hash(u, password).toByteArray())
    fun setPassword(u: UserRec, password: String) { u.password = hash(u, password) }

    fun openSession(uid: Int, deviceId: String = "", deviceName: String = ""): SessionRec =
        SessionRec(randomString(32), uid, now() + tokenTtl, deviceId, deviceName).also { sessions[it.token] = it }

    fun sessionUser(token: String): UserRec? {
        val s = sessions[token] ?: return null
        if (s.expiresAt <= now()) { sessions.remove(token); return null }
        return users[s.uid]
    }

    /** The web login cookies for a session: Discuz-style cookie prefix, salt key and auth value. */
    fun webSession(token: String): Map<String, String> {
        val s = sessions.getValue(token)
        return mapOf("cookiepre" to cookiePre, "saltkey" to s.saltkey, "auth" to sha256("${s.uid}\t${s.saltkey}\t$token").take(40))
    }

    // ---- groups and credits ----

    fun credit(u: UserRec, key: String): Int = u.credits[key] ?: 0
    fun totalCredits(u: UserRec): Int = creditTypes.sumOf { it.weight * credit(u, it.key) }
    fun creditType(key: String): CreditType? = creditTypes.find { it.key == key }
    fun adminGroupOf(u: UserRec): GroupRec? = groups.find { it.admin && it.id == u.groupId }
    fun isAdmin(u: UserRec?): Boolean = u != null && adminGroupOf(u) != null
    private val memberGroups get() = groups.filter { !it.admin }.sortedBy { it.minCredits }
    private fun memberGroupOf(u: UserRec): GroupRec = totalCredits(u).let { c -> memberGroups.lastOrNull { it.minCredits <= c } ?: memberGroups.first() }
    fun groupOf(u: UserRec): GroupRec = adminGroupOf(u) ?: memberGroupOf(u)
    fun levelOf(u: UserRec): Int = memberGroups.indexOf(memberGroupOf(u)) + 1

    /** Applies credit changes as one logged entry; a balance may not go below zero. */
    fun changeCredits(u: UserRec, title: String, changes: Map<String, Int>, action: String = ""): CreditLogRec {
        changes.forEach { (k, v) -> if (credit(u, k) + v < 0) throw ApiError(2003, "${creditType(k)?.title ?: k}不足") }
        changes.forEach { (k, v) -> u.credits[k] = credit(u, k) + v }
        return CreditLogRec(nextId("log"), action, title, now(), changes).also { u.creditLog += it }
    }

    /** Rewards [u] for [action] by its credit rule, unless the rule's cycle is used up; null when nothing was given. */
    fun applyRule(u: UserRec, action: String): CreditLogRec? {
        val rule = creditRules.find { it.action == action } ?: return null
        val now = now()
        val since = when (rule.cycleType) {
            0 -> Long.MIN_VALUE
            1 -> Instant.ofEpochSecond(now).atOffset(CHINA).toLocalDate().atStartOfDay().toEpochSecond(CHINA)
            2 -> now - rule.cycleTime * 3600L
            3 -> now - rule.cycleTime * 60L
            else -> null
        }
        val limit = if (rule.cycleType == 0) 1 else rule.rewardNum
        if (since != null && limit > 0 && u.creditLog.count { it.action == action && it.dateline >= since } >= limit) return null
        return changeCredits(u, rule.rulename, rule.rewards, action)
    }

    // ---- forums, threads and uploads ----

    fun forum(fid: Int): ForumRec? = categories.asSequence().flatMap { it.forums }.find { it.fid == fid }
    fun canView(f: ForumRec, u: UserRec?): Boolean = !f.adminOnly || isAdmin(u)

    /** The forum, if [u] may read it: 3002 when it does not exist, 2003 when it is closed to [u]. */
    fun viewableForum(fid: Int, u: UserRec?): ForumRec {
        val f = forum(fid) ?: throw ApiError(3002, "版块不存在")
        if (!canView(f, u)) throw ApiError(2003, "你没有权限访问该版块")
        return f
    }

    fun visibleThreads(u: UserRec?): List<ThreadRec> = threads.values.filter { t -> forum(t.fid)?.let { canView(it, u) } == true }

    fun thread(tid: Int, u: UserRec?): ThreadRec {
        val t = threads[tid] ?: throw ApiError(3001, "帖子不存在或已被删除")
        viewableForum(t.fid, u)
        return t
    }

    fun addUpload(uid: Int, name: String, ext: String, mime: String, bytes: ByteArray, isImage: Boolean, width: Int, height: Int): UploadRec =
        UploadRec(nextId("aid"), uid, name, ext, mime, bytes, isImage, width, height, now()).also { uploads[it.aid] = it }

    private fun hash(u: UserRec, password: String) = sha256("${u.uid}:$password")

    companion object {
        private val CHINA = ZoneOffset.ofHours(8)

        fun load(resource: String): ForumState {
            val stream = ForumState::class.java.classLoader.getResourceAsStream(resource)
                ?: error("seed $resource not found on the class path")
            val seed = stream.reader(Charsets.UTF_8).use { ForumServer.gson.fromJson(it, Seed::class.java) }
            return ForumState(seed)
        }
    }
}

private val random = SecureRandom()
private const val ALNUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
fun randomString(n: Int): String = buildString { repeat(n) { append(ALNUM[random.nextInt(ALNUM.length)]) } }
fun sha256(s: String): String = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
