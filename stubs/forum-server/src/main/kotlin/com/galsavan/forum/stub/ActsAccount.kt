/*
 * Sign-up and sign-in acts beyond the password login: user.register (new account, email code
 * verify / resend, bind_email), user.findpwd, sms.send / sms.login / sms.register, the QQ acts
 * (qq.auth_url, qq.callback, qq.app_login, qq.register, qq.bind) and qrlogin.confirm.
 *
 * Outside services have plain stand-ins here. Mail and SMS: nothing is delivered; each code "sent"
 * is kept in [AccountStore.mails] / [AccountStore.texts] and printed on the console, and the acts
 * check it for real (expiry, attempts, resend interval). QQ Connect: GET /qq/authorize is a QQ
 * sign-in page of the stand-in's own (a QQ name in, a redirect to the app's redirect_uri with a
 * code and the state out); [AccountStore.qqAppAuthorize] is what the QQ app's authorisation would
 * hand the SDK (openid and access_token). The web side of QR login makes keys with
 * [AccountStore.newQrKey].
 */
package com.galsavan.forum.stub

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.WeakHashMap

class MailRec(val to: String, val subject: String, val code: String, val at: Long)
class SmsRec(val phone: String, val code: String, val at: Long)
class CodeRec(val code: String, val sentAt: Long, val expiresAt: Long, var attempts: Int = 0)
class SmsCodeRec(val sid: String, val phone: String, val scene: String, val code: CodeRec)
class QqCodeRec(val openid: String, val state: String, val expiresAt: Long)
class QqTicketRec(val openid: String, val nickname: String, val expiresAt: Long)
class QrKeyRec(val key: String, val createdAt: Long, var status: String = "waiting", var uid: Int = 0)

class AccountStore {
    /** How a new account is let in: "email" (a mailed code first), "admin" (an admin approves) or "none". */
    var registerVerify = "email"
    /** Accounts whose email code is still outstanding, and accounts waiting for an admin. */
    val unverified: MutableSet<Int> = linkedSetOf()
    val awaitingAdmin: MutableSet<Int> = linkedSetOf()
    /** uid → the email code outstanding for registration or binding; uid → the email being bound. */
    val emailCodes = HashMap<Int, CodeRec>()
    val pendingEmail = HashMap<Int, String>()
    /** uid → the password-reset code. */
    val resetCodes = HashMap<Int, CodeRec>()
    /** Bound phone numbers: phone → uid. */
    val phones = HashMap<String, Int>()
    val smsCodes = HashMap<String, SmsCodeRec>()
    /** What the mail and SMS stand-ins "sent", oldest first. */
    val mails = mutableListOf<MailRec>()
    val texts = mutableListOf<SmsRec>()

    // QQ Connect stand-in
    val qqStates = HashMap<String, Long>()
    val qqCodes = HashMap<String, QqCodeRec>()
    val qqTokens = HashMap<String, String>()
    val qqNames = HashMap<String, String>()
    val qqBound = HashMap<String, Int>()
    val qqTickets = HashMap<String, QqTicketRec>()
    val qrKeys = HashMap<String, QrKeyRec>()

    /** The last code mailed to [email], or null. */
    fun lastMailCode(email: String): String? = mails.lastOrNull { it.to.equals(email, true) }?.code
    /** The last code texted to [phone], or null. */
    fun lastSmsCode(phone: String): String? = texts.lastOrNull { it.phone == phone }?.code

    /** The openid a QQ name stands for in the stand-in. */
    fun qqOpenid(name: String): String = sha256("qq:$name").take(32).uppercase()

    /** What the QQ app would hand the SDK after [name] authorises the app: openid and access_token. */
    fun qqAppAuthorize(name: String): Pair<String, String> {
        val openid = qqOpenid(name)
        qqNames[openid] = name
        val token = randomString(32)
        qqTokens[token] = openid
        return openid to token
    }

    /** A new QR login key, as the website's login page shows it in its QR code. */
    fun newQrKey(now: Long): String = randomString(24).also { qrKeys[it] = QrKeyRec(it, now) }
}

private val accountStores = WeakHashMap<ForumState, AccountStore>()

val ForumState.account: AccountStore get() = synchronized(accountStores) { accountStores.getOrPut(this) { AccountStore() } }

/** Why [u] may not sign in yet (email not verified, or not approved), or null. user.login asks it too. */
fun ForumState.loginBlock(u: UserRec): ApiError? = when (u.uid) {
    in account.unverified -> ApiError(2005, "请先验证邮箱后再登录")
    in account.awaitingAdmin -> ApiError(2005, "账号正在等待管理员审核")
    else -> null
}

private const val CODE_TTL = 600L
private const val SMS_TTL = 300L
private const val RESEND_INTERVAL = 60L
private const val MAX_ATTEMPTS = 5
private val EMAIL = Regex("""^[^@\s]+@[^@\s]+\.[^@\s]+$""")
private val PHONE = Regex("""^1\d{10}$""")
private val digits = SecureRandom()

private fun newCode(): String = (0 until 6).joinToString("") { digits.nextInt(10).toString() }

/** A new code for [old]'s holder, unless one went out less than [RESEND_INTERVAL] s ago. */
private fun ForumState.issueCode(old: CodeRec?, ttl: Long): CodeRec {
    val now = now()
    if (old != null && now - old.sentAt < RESEND_INTERVAL) throw ApiError(1006, "发送太频繁，请 ${RESEND_INTERVAL - (now - old.sentAt)} 秒后再试")
    return CodeRec(newCode(), now, now + ttl)
}

/** Checks [typed] against [rec]; a wrong code counts an attempt. */
private fun ForumState.checkCode(rec: CodeRec?, typed: String) {
    rec ?: throw ApiError(2004, "请先获取验证码")
    if (rec.expiresAt <= now()) throw ApiError(2004, "验证码已过期，请重新获取")
    if (rec.attempts >= MAX_ATTEMPTS) throw ApiError(2004, "验证码错误次数过多，请重新获取")
    if (rec.code != typed.trim()) {
        rec.attempts++
        throw ApiError(2004, "验证码错误")
    }
}

private fun ForumState.mail(to: String, subject: String, code: CodeRec) {
    account.mails += MailRec(to, subject, code.code, now())
    println("[邮件替身] 发往 $to：$subject，验证码 ${code.code}")
}

private fun ForumState.sendEmailCode(u: UserRec, email: String) {
    val code = issueCode(account.emailCodes[u.uid], CODE_TTL)
    account.emailCodes[u.uid] = code
    mail(email, "邮箱验证码（${u.username}）", code)
}

private fun Ctx.checkNewAccount(username: String, password: String?, email: String) {
    val s = state
    if (username.length !in 2..15 || username.any { it.isWhitespace() || it in "'\"<>\\" }) throw ApiError(2004, "用户名需为 2-15 个字符，且不能含空格或特殊符号")
    if (s.userByName(username) != null) throw ApiError(2004, "用户名已被使用")
    if (password != null && password.length < 6) throw ApiError(2004, "密码至少 6 位")
    if (!EMAIL.matches(email)) throw ApiError(2004, "邮箱格式不正确")
    if (s.users.values.any { it.email.equals(email, true) }) throw ApiError(2004, "该邮箱已被注册")
}

private fun ForumState.createUser(username: String, password: String, email: String): UserRec {
    val now = now()
    val u = UserRec().apply {
        uid = nextId("uid"); this.username = username; this.email = email
        groupId = groups.filter { !it.admin }.minByOrNull { it.minCredits }?.id ?: 0
        regdate = now; lastvisit = now
    }
    setPassword(u, password)
    users[u.uid] = u
    return u
}

private fun Ctx.session(u: UserRec): Map<String, Any?> {
    val s = state.openSession(u.uid, str("device_id"))
    u.lastvisit = state.now()
    return mapOf("uid" to u.uid, "username" to u.username, "email" to u.email, "token" to s.token,
        "expires_in" to s.expiresAt - state.now(), "user" to userJson(u, self = true))
}

/** RegisterData for a new account, by the registration policy. */
private fun Ctx.registered(u: UserRec): Map<String, Any?> {
    val acc = state.account
    return when (acc.registerVerify) {
        "admin" -> {
            acc.awaitingAdmin += u.uid
            mapOf("need_admin_verify" to true, "uid" to u.uid, "username" to u.username, "email" to u.email)
        }
        "email" -> {
            acc.unverified += u.uid
            state.sendEmailCode(u, u.email)
            mapOf("need_verify" to true, "uid" to u.uid, "username" to u.username, "email" to u.email)
        }
        else -> session(u)
    }
}

private fun Ctx.signIn(u: UserRec): Map<String, Any?> {
    state.loginBlock(u)?.let { throw it }
    return session(u)
}

private fun Ctx.requireRegisterOpen() {
    if (state.config.getAsJsonObject("features")?.get("register")?.asBoolean != true) throw ApiError(2003, "暂未开放注册")
}

/** QQCallbackData for a QQ user: a session when an account has the openid, else a ticket to bind one. */
private fun Ctx.qqResult(openid: String): Map<String, Any?> {
    val acc = state.account
    val uid = acc.qqBound[openid]
    val u = uid?.let { state.users[it] }
    if (u != null) return signIn(u) + ("need_bind" to 0)
    val ticket = randomString(32)
    val nick = acc.qqNames[openid].orEmpty()
    acc.qqTickets[ticket] = QqTicketRec(openid, nick, state.now() + 1800)
    return mapOf("need_bind" to 1, "ticket" to ticket, "nickname" to nick)
}

private fun Ctx.qqTicket(): QqTicketRec {
    val t = state.account.qqTickets[requireStr("ticket")] ?: throw ApiError(2002, "QQ 登录凭证无效，请重新登录")
    if (t.expiresAt <= state.now()) throw ApiError(2002, "QQ 登录凭证已过期，请重新登录")
    return t
}

internal fun Acts.accountActs() {
    act("user.register") { ctx ->
        val s = ctx.state
        val acc = s.account
        when {
            ctx.int("bind_email") == 1 -> {
                val email = ctx.requireStr("email")
                if (!EMAIL.matches(email)) throw ApiError(2004, "邮箱格式不正确")
                val me = ctx.user
                val u = if (me != null) {
                    if (s.users.values.any { it.uid != me.uid && it.email.equals(email, true) }) throw ApiError(2004, "该邮箱已被其他账号使用")
                    acc.pendingEmail[me.uid] = email
                    me
                } else {
                    s.users.values.find { it.uid in acc.unverified && it.email.equals(email, true) }
                        ?: throw ApiError(3001, "没有找到需要验证此邮箱的账号")
                }
                s.sendEmailCode(u, email)
                mapOf("need_verify" to true, "uid" to u.uid, "username" to u.username, "email" to email)
            }
            ctx.int("resend") == 1 -> {
                val u = s.userByName(ctx.requireStr("username"))?.takeIf { acc.emailCodes.containsKey(it.uid) }
                    ?: throw ApiError(3001, "没有待验证的账号")
                val email = acc.pendingEmail[u.uid] ?: u.email
                if (!email.equals(ctx.str("email").trim(), true)) throw ApiError(2004, "邮箱与账号不符")
                s.sendEmailCode(u, email)
                mapOf("need_verify" to true, "uid" to u.uid, "username" to u.username, "email" to email)
            }
            ctx.str("code").isNotBlank() -> {
                val u = s.userByName(ctx.requireStr("username"))?.takeIf { acc.emailCodes.containsKey(it.uid) }
                    ?: throw ApiError(3001, "没有待验证的账号")
                val email = acc.pendingEmail[u.uid] ?: u.email
                if (!email.equals(ctx.str("email").trim(), true)) throw ApiError(2004, "邮箱与账号不符")
                s.checkCode(acc.emailCodes[u.uid], ctx.str("code"))
                acc.emailCodes.remove(u.uid)
                acc.pendingEmail.remove(u.uid)
                u.email = email
                acc.unverified -= u.uid
                ctx.signIn(u)
            }
            else -> {
                ctx.requireRegisterOpen()
                val username = ctx.requireStr("username")
                val password = ctx.str("password")
                val email = ctx.requireStr("email")
                ctx.checkNewAccount(username, password, email)
                ctx.registered(s.createUser(username, password, email))
            }
        }
    }

    act("user.findpwd") { ctx ->
        val s = ctx.state
        val u = s.userByName(ctx.requireStr("username"))
        val email = ctx.requireStr("email")
        if (u == null || !u.email.equals(email, true)) throw ApiError(2002, "用户名与邮箱不匹配")
        val code = ctx.str("code")
        if (code.isBlank()) {
            val rec = s.issueCode(s.account.resetCodes[u.uid], CODE_TTL)
            s.account.resetCodes[u.uid] = rec
            s.mail(u.email, "找回密码验证码（${u.username}）", rec)
            mapOf("sent" to true, "expires_in" to CODE_TTL)
        } else {
            s.checkCode(s.account.resetCodes[u.uid], code)
            val password = ctx.str("new_password")
            if (password.length < 6) throw ApiError(2004, "新密码至少 6 位")
            s.account.resetCodes.remove(u.uid)
            s.setPassword(u, password)
            u.failedLogins.clear()
            s.sessions.values.removeIf { it.uid == u.uid }
            mapOf("changed" to true)
        }
    }

    act("sms.send") { ctx ->
        val s = ctx.state
        val phone = ctx.requireStr("phone")
        if (!PHONE.matches(phone)) throw ApiError(1001, "手机号格式不正确")
        val scene = ctx.requireStr("scene")
        when (scene) {
            "login" -> if (phone !in s.account.phones) throw ApiError(3001, "该手机号未注册")
            "register" -> if (phone in s.account.phones) throw ApiError(2004, "该手机号已注册")
            "rebind" -> ctx.requireUser()
            else -> throw ApiError(1001, "不支持的短信场景")
        }
        val last = s.account.smsCodes.values.filter { it.phone == phone }.maxByOrNull { it.code.sentAt }
        val code = s.issueCode(last?.code, SMS_TTL)
        s.account.smsCodes.values.removeIf { it.phone == phone }
        val sid = randomString(20)
        s.account.smsCodes[sid] = SmsCodeRec(sid, phone, scene, code)
        s.account.texts += SmsRec(phone, code.code, s.now())
        println("[短信替身] 发往 $phone：验证码 ${code.code}")
        mapOf("sid" to sid)
    }

    /** The SMS code of [sid] for [phone] and [scene], checked and used up. */
    fun Ctx.useSms(scene: String) {
        val acc = state.account
        val sid = requireStr("sid")
        val rec = acc.smsCodes[sid]?.takeIf { it.scene == scene }
        if (rec != null && rec.phone != requireStr("phone")) throw ApiError(2004, "手机号与验证码不匹配")
        state.checkCode(rec?.code, requireStr("code"))
        acc.smsCodes.remove(sid)
    }

    act("sms.login") { ctx ->
        ctx.useSms("login")
        val u = ctx.state.account.phones[ctx.str("phone")]?.let { ctx.state.users[it] } ?: throw ApiError(3001, "该手机号未注册")
        ctx.signIn(u)
    }

    act("sms.register") { ctx ->
        ctx.requireRegisterOpen()
        val phone = ctx.requireStr("phone")
        val username = ctx.requireStr("username")
        val password = ctx.str("password")
        val email = ctx.requireStr("email")
        ctx.checkNewAccount(username, password, email)
        if (phone in ctx.state.account.phones) throw ApiError(2004, "该手机号已注册")
        ctx.useSms("register")
        val u = ctx.state.createUser(username, password, email)
        ctx.state.account.phones[phone] = u.uid
        ctx.registered(u)
    }

    act("qq.auth_url") { ctx ->
        if (!ctx.state.auth.qq) throw ApiError(2003, "QQ 登录未开启")
        val state = randomString(16)
        ctx.state.account.qqStates[state] = ctx.state.now() + CODE_TTL
        val redirect = ctx.baseUrl + "qq/callback"
        val url = ctx.baseUrl + "qq/authorize?state=$state&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8")
        mapOf("url" to url, "mobile_url" to url, "state" to state, "redirect_uri" to redirect, "expires_in" to CODE_TTL)
    }

    act("qq.callback") { ctx ->
        val acc = ctx.state.account
        val rec = acc.qqCodes.remove(ctx.requireStr("code")) ?: throw ApiError(2002, "QQ 授权码无效或已使用")
        val state = ctx.requireStr("state")
        val stateAlive = (acc.qqStates.remove(state) ?: 0) > ctx.state.now()
        if (rec.state != state || !stateAlive) throw ApiError(1001, "QQ 登录状态校验失败，请重试")
        if (rec.expiresAt <= ctx.state.now()) throw ApiError(2002, "QQ 授权码已过期，请重试")
        ctx.qqResult(rec.openid)
    }

    act("qq.app_login") { ctx ->
        val openid = ctx.requireStr("openid")
        if (ctx.state.account.qqTokens[ctx.requireStr("access_token")] != openid) throw ApiError(2002, "QQ 授权无效，请重新登录")
        ctx.qqResult(openid)
    }

    act("qq.register") { ctx ->
        ctx.requireRegisterOpen()
        val t = ctx.qqTicket()
        val username = ctx.requireStr("username")
        val email = ctx.requireStr("email")
        ctx.checkNewAccount(username, null, email)
        val u = ctx.state.createUser(username, randomString(16), email)
        ctx.state.account.qqBound[t.openid] = u.uid
        ctx.state.account.qqTickets.values.removeIf { it.openid == t.openid }
        ctx.registered(u)
    }

    act("qq.bind") { ctx ->
        val acc = ctx.state.account
        val t = ctx.qqTicket()
        val u = ctx.state.userByName(ctx.requireStr("username"))
        if (u == null || !ctx.state.checkPassword(u, ctx.str("password"))) throw ApiError(2002, "用户名或密码错误")
        if (acc.qqBound.containsValue(u.uid)) throw ApiError(2003, "该账号已绑定其他 QQ")
        acc.qqBound[t.openid] = u.uid
        acc.qqTickets.values.removeIf { it.openid == t.openid }
        ctx.signIn(u)
    }

    act("qrlogin.confirm") { ctx ->
        val u = ctx.requireUser()
        val acc = ctx.state.account
        val key = acc.qrKeys[ctx.requireStr("key")]
        if (key == null || key.createdAt + 300 <= ctx.state.now() || key.status == "confirmed") throw ApiError(3001, "二维码已失效，请刷新网页后重新扫码")
        if (key.uid != 0 && key.uid != u.uid) throw ApiError(2003, "二维码已被其他账号扫描")
        when (ctx.str("step", "confirm")) {
            "scan" -> { key.status = "scanned"; key.uid = u.uid }
            "confirm" -> { key.status = "confirmed"; key.uid = u.uid }
            else -> throw ApiError(1001, "不支持的操作")
        }
        mapOf("status" to key.status, "uid" to u.uid, "username" to u.username)
    }
}

/**
 * The QQ Connect stand-in's pages (GET /qq/…): /qq/authorize shows its sign-in form, the form's
 * /qq/authorize/confirm redirects to the app's redirect_uri with a code and the state, and
 * /qq/callback (the redirect target, which the app takes over) says the sign-in is done.
 */
fun ForumState.qqPage(ex: HttpExchange) {
    val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
    fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    fun html(status: Int, body: String) {
        val bytes = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>QQ 登录</title></head><body>$body</body></html>".toByteArray()
        ex.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
    val state = q["state"].orEmpty()
    val redirect = q["redirect_uri"].orEmpty()
    val alive = synchronized(this) { (account.qqStates[state] ?: 0) > now() }
    when (ex.requestURI.path) {
        "/qq/authorize" -> if (!alive || redirect.isEmpty()) html(400, "<p>登录请求无效或已过期</p>") else html(200,
            "<h3>QQ 登录（替身）</h3><form action=\"/qq/authorize/confirm\" method=\"get\">" +
                "<input type=\"hidden\" name=\"state\" value=\"${esc(state)}\"><input type=\"hidden\" name=\"redirect_uri\" value=\"${esc(redirect)}\">" +
                "<input name=\"qq\" placeholder=\"QQ 昵称\"><button type=\"submit\">授权并登录</button></form>")
        "/qq/authorize/confirm" -> {
            val name = q["qq"].orEmpty().trim()
            if (!alive || redirect.isEmpty() || name.isEmpty()) return html(400, "<p>请填写 QQ 昵称后重试</p>")
            val code = randomString(24)
            synchronized(this) {
                val openid = account.qqOpenid(name)
                account.qqNames[openid] = name
                account.qqCodes[code] = QqCodeRec(openid, state, now() + CODE_TTL)
            }
            val sep = if ('?' in redirect) '&' else '?'
            ex.responseHeaders.set("Location", "$redirect${sep}code=$code&state=" + URLEncoder.encode(state, "UTF-8"))
            ex.sendResponseHeaders(302, -1)
        }
        else -> html(200, "<p>QQ 登录完成，正在返回应用…</p>")
    }
}
