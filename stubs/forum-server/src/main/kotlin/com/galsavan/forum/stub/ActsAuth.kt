/*
 * Account acts: user.login, user.logout, user.info (with its credit_log and web_session variants)
 * and user.profile.
 */
package com.galsavan.forum.stub

/** Wrong passwords allowed within [LOCK_SECONDS] before the account is locked for that long. */
private const val MAX_FAILS = 5
private const val LOCK_SECONDS = 15 * 60L

internal fun Acts.authActs() {
    act("user.login") { ctx ->
        val s = ctx.state
        val name = ctx.requireStr("username")
        val password = ctx.str("password").ifEmpty { throw ApiError(1001, "请输入密码") }
        val u = s.userByName(name) ?: s.users.values.find { it.email.isNotEmpty() && it.email.equals(name, true) }
            ?: throw ApiError(2002, "用户名或密码错误")
        val now = s.now()
        u.failedLogins.removeIf { it <= now - LOCK_SECONDS }
        if (u.failedLogins.size >= MAX_FAILS) throw ApiError(2005, "密码错误次数过多，请 15 分钟后再试")
        if (!s.checkPassword(u, password)) {
            u.failedLogins += now
            throw ApiError(2002, "用户名或密码错误")
        }
        u.failedLogins.clear()
        s.loginBlock(u)?.let { throw it }
        u.lastvisit = now
        val session = s.openSession(u.uid, ctx.str("device_id"), ctx.str("device_name"))
        s.applyRule(u, "daylogin")
        mapOf("token" to session.token, "expires_in" to session.expiresAt - now, "user" to ctx.userJson(u, self = true))
    }

    act("user.logout") { ctx ->
        ctx.requireUser()
        ctx.state.sessions.remove(ctx.token)
        Unit
    }

    act("user.info") { ctx ->
        val u = ctx.requireUser()
        val extra = buildMap {
            if (ctx.int("credit_log") == 1) put("credit_log", ctx.creditLogJson(u))
            if (ctx.int("web_session") == 1) put("web_session", ctx.state.webSession(ctx.token!!))
        }
        ctx.userJson(u, self = true) + extra
    }

    act("user.profile") { ctx ->
        val uid = ctx.int("uid")
        val u = if (uid <= 0) ctx.requireUser() else ctx.state.users[uid] ?: throw ApiError(3001, "用户不存在")
        ctx.userJson(u)
    }
}

/** CreditLogData: the user's credit log, newest first, paged by page (20 a page). */
private fun Ctx.creditLogJson(u: UserRec): Map<String, Any> {
    val all = u.creditLog.sortedByDescending { it.logid }
    val page = page()
    val per = perPage()
    val items = all.pageOf(page, per).map { log ->
        mapOf("logid" to log.logid, "title" to log.title, "dateline" to log.dateline, "changes" to log.changes.map { (key, amount) ->
            val type = state.creditType(key)
            mapOf("title" to (type?.title ?: key), "unit" to type?.unit.orEmpty(), "amount" to amount)
        })
    }
    return mapOf("items" to items, "page" to page, "per_page" to per, "total" to all.size, "has_more" to if (page.toLong() * per < all.size) 1 else 0)
}
