/*
 * Site-wide acts: config.get (the app's remote Config), auth.methods and version.check.
 */
package com.galsavan.forum.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun Acts.siteActs() {
    act("config.get") { ctx ->
        ctx.str("device_id").takeIf { it.isNotBlank() }?.let { ctx.state.devices += it }
        ctx.configJson()
    }

    act("auth.methods") { ctx ->
        val s = ctx.state
        val register = s.config.getAsJsonObject("features")?.get("register")?.asBoolean == true
        mapOf("qq" to if (s.auth.qq) 1 else 0, "sms" to if (s.auth.sms) 1 else 0, "register" to if (register) 1 else 0)
    }

    act("version.check") { ctx ->
        val code = ctx.requireInt("version_code")
        val v = ctx.state.version
        val need = code < v.versionCode
        mapOf(
            "latest" to v.latest, "version_code" to v.versionCode, "min_supported" to v.minSupported,
            "force_update" to (need && (v.forceUpdate || code < v.minSupported)),
            "download_url" to ctx.url(v.downloadUrl), "changelog" to v.changelog, "need_update" to need,
        )
    }
}

/**
 * The seed's config object with the parts that follow the state filled in: credit types and rules,
 * the hot threads (most viewed, readable by the caller) and absolute image urls.
 */
private fun Ctx.configJson(): JsonObject {
    val s = state
    val c = s.config.deepCopy()
    val tree = { value: Any -> ForumServer.gson.toJsonTree(value) }
    c.add("credits", tree(s.creditTypes.map { mapOf("id" to it.id, "key" to it.key, "title" to it.title, "unit" to it.unit) }))
    c.add("credit_rules", tree(s.creditRules.map { r ->
        mapOf(
            "action" to r.action, "rulename" to r.rulename, "cycle_type" to r.cycleType, "cycle_time" to r.cycleTime,
            "reward_num" to r.rewardNum, "norepeat" to r.norepeat, "fids" to r.fids,
            "rewards" to r.rewards.map { (key, amount) ->
                val type = s.creditType(key)
                mapOf("key" to key, "title" to type?.title.orEmpty(), "amount" to amount, "unit" to type?.unit.orEmpty())
            },
        )
    }))
    c.add("hot_threads", tree(s.visibleThreads(user).sortedByDescending { it.views }.take(5).map { mapOf("tid" to it.tid, "subject" to it.subject) }))
    fun JsonObject.absolute(key: String) { get(key)?.takeIf { it.isJsonPrimitive }?.let { addProperty(key, url(it.asString)) } }
    fun JsonArray?.absolute(key: String) = this?.forEach { (it as? JsonObject)?.absolute(key) }
    listOf("logo", "splash_image").forEach { c.absolute(it) }
    c.getAsJsonArray("banners").absolute("image")
    c.getAsJsonArray("smileys").absolute("url")
    c.getAsJsonArray("smiley_types").absolute("icon")
    c.getAsJsonObject("login_icons")?.let { icons -> icons.keySet().toList().forEach { icons.absolute(it) } }
    return c
}
