/*
 * Settings acts: user.password, user.phone and user.rebind (phone change, checked against the
 * code that sms.send issued for the "rebind" scene; bound phones are the sign-in area's
 * [AccountStore.phones]), account.close_status / close_apply / close_cancel (an application with a
 * cooling-off period that can be withdrawn until it ends) and feedback.submit / feedback.list.
 * Close applications and feedback are kept per server in [SettingsState].
 */
package com.galsavan.forum.stub

import java.util.WeakHashMap

/** Days between a close application and the account's closing. */
const val CLOSE_COOLING_DAYS = 7

class CloseApplication(val reason: String, val applyTime: Long) {
    val closeTime: Long get() = applyTime + CLOSE_COOLING_DAYS * 86400L
}

/** status 0 pending, 1 handled (an admin's [reply]). */
class FeedbackRec(
    val id: Int, val uid: Int, val content: String, val contact: String, val clientVersion: String,
    val deviceId: String, val dateline: Long,
) {
    var status = 0; var reply = ""; var admin = ""; var handledAt = 0L
    val statusText: String get() = if (status == 1) "已处理" else "待处理"
}

class SettingsState {
    val closeApplications = HashMap<Int, CloseApplication>()
    val feedback = mutableListOf<FeedbackRec>()
}

private val settingsStates = WeakHashMap<ForumState, SettingsState>()
val ForumState.settings: SettingsState get() = synchronized(settingsStates) { settingsStates.getOrPut(this) { SettingsState() } }

private val PHONE = Regex("""^1\d{10}$""")

internal fun Acts.settingsActs() {
    act("user.password") { ctx ->
        val u = ctx.requireUser()
        val old = ctx.str("old_password").ifEmpty { throw ApiError(1001, "请输入原密码") }
        val next = ctx.str("new_password")
        if (next.length !in 6..32) throw ApiError(1001, "新密码长度须为 6-32 位")
        if (!ctx.state.checkPassword(u, old)) throw ApiError(2002, "原密码错误")
        if (old == next) throw ApiError(1001, "新密码不能与原密码相同")
        ctx.state.setPassword(u, next)
        mapOf("changed" to true)
    }

    // user.update (email among the profile fields) is served in ActsProfile.kt.

    act("user.phone") { ctx ->
        phoneJson(ctx.state.phoneOf(ctx.requireUser().uid))
    }

    act("user.rebind") { ctx ->
        val u = ctx.requireUser()
        val phone = ctx.requireStr("phone")
        if (!PHONE.matches(phone)) throw ApiError(1001, "手机号格式不正确")
        val phones = ctx.state.account.phones
        if (phones[phone].let { it != null && it != u.uid }) throw ApiError(2004, "该手机号已绑定其他账号")
        rebindCodeCheck(ctx, phone)
        phones.values.removeIf { it == u.uid }
        phones[phone] = u.uid
        phoneJson(phone)
    }

    act("account.close_status") { ctx ->
        val a = ctx.state.settings.closeApplications[ctx.requireUser().uid]
        if (a == null) mapOf("status" to "none", "reason" to "", "apply_time" to 0, "close_time" to 0)
        else mapOf("status" to "pending", "reason" to a.reason, "apply_time" to a.applyTime, "close_time" to a.closeTime)
    }

    act("account.close_apply") { ctx ->
        val u = ctx.requireUser()
        val reason = ctx.requireStr("reason")
        if (reason.length > 200) throw ApiError(2004, "注销原因不能超过 200 字")
        val apps = ctx.state.settings.closeApplications
        if (u.uid in apps) throw ApiError(2004, "已提交过注销申请，请勿重复提交")
        if (ctx.state.isAdmin(u)) throw ApiError(2003, "管理员账号不能注销")
        apps[u.uid] = CloseApplication(reason, ctx.state.now())
        mapOf("status" to "pending", "message" to "注销申请已提交，$CLOSE_COOLING_DAYS 天冷静期后生效")
    }

    act("account.close_cancel") { ctx ->
        val u = ctx.requireUser()
        ctx.state.settings.closeApplications.remove(u.uid) ?: throw ApiError(3001, "没有可撤销的注销申请")
        mapOf("status" to "none", "message" to "注销申请已撤销")
    }

    act("feedback.submit") { ctx ->
        val content = ctx.requireStr("content")
        if (content.length > 1000) throw ApiError(2004, "反馈内容不能超过 1000 字")
        val s = ctx.state
        val rec = FeedbackRec(
            s.nextId("feedback"), ctx.user?.uid ?: 0, content, ctx.str("contact").trim(),
            ctx.str("client_version"), ctx.str("device_id"), s.now(),
        )
        s.settings.feedback += rec
        mapOf("received" to true, "id" to rec.id, "dateline" to rec.dateline, "handling" to handlingJson(rec))
    }

    act("feedback.list") { ctx ->
        val u = ctx.requireUser()
        val mine = ctx.state.settings.feedback.filter { it.uid == u.uid }.sortedByDescending { it.id }
        val limit = ctx.int("limit", 30).coerceIn(1, 100)
        mapOf(
            "items" to mine.take(limit).map { f ->
                mapOf("id" to f.id, "content" to f.content, "contact" to f.contact, "client_version" to f.clientVersion, "dateline" to f.dateline) + handlingJson(f)
            },
            "total" to mine.size, "pending" to mine.count { it.status == 0 }, "handled" to mine.count { it.status == 1 },
            "schema_ready" to 1,
        )
    }
}

private fun ForumState.phoneOf(uid: Int): String? = account.phones.entries.firstOrNull { it.value == uid }?.key

/** The sms.send code of sid for [phone] in the "rebind" scene: unexpired, at most 5 wrong tries, then used up. */
private fun rebindCodeCheck(ctx: Ctx, phone: String) {
    val codes = ctx.state.account.smsCodes
    val sid = ctx.requireStr("sid")
    val rec = codes[sid]?.takeIf { it.scene == "rebind" } ?: throw ApiError(2004, "请先获取验证码")
    if (rec.phone != phone) throw ApiError(2004, "手机号与验证码不匹配")
    val code = rec.code
    if (code.expiresAt <= ctx.state.now()) throw ApiError(2004, "验证码已过期，请重新获取")
    if (code.attempts >= 5) throw ApiError(2004, "验证码错误次数过多，请重新获取")
    if (code.code != ctx.requireStr("code")) {
        code.attempts++
        throw ApiError(2004, "验证码错误")
    }
    codes.remove(sid)
}

private fun phoneJson(phone: String?): Map<String, Any> =
    if (phone == null) mapOf("bound" to 0, "phone" to "", "masked" to "")
    else mapOf("bound" to 1, "phone" to phone, "masked" to phone.take(3) + "****" + phone.takeLast(4))

private fun handlingJson(f: FeedbackRec): Map<String, Any> =
    mapOf("status" to f.status, "status_text" to f.statusText, "reply" to f.reply, "admin" to f.admin, "handled_at" to f.handledAt)
