/*
 * Writing acts: thread.create and post.reply. Both need a signed-in user and posting switched on in
 * the config; they check the forum or thread (a closed thread takes replies from admins only), the
 * subject and message, and that every attachment id is the caller's own upload not yet used in a
 * post. They store the post with its attachment ids (so post.list shows them), give the credits of
 * the "post" / "reply" rule, and a reply sends a reply notice to the author it answers.
 *
 * Also here: aiWrite, the stand-in for the outside AI writing service that the app's AiWriteClient
 * posts to at <base>/ai/write.php ({mode, text, image?} → {ok, text} or {ok: false, message}).
 * It writes no real prose: its answer is computed from what is sent (continue adds a line built
 * from the last sentence, polish tidies spacing and punctuation, image describes the picture's size).
 */
package com.galsavan.forum.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO

internal fun Acts.writeActs() {
    act("thread.create") { ctx ->
        val u = ctx.requirePoster()
        val f = ctx.state.viewableForum(ctx.requireInt("fid"), u)
        val subject = ctx.str("subject").trim()
        if (subject.isEmpty()) throw ApiError(1001, "请填写标题")
        if (subject.length > 80) throw ApiError(1001, "标题不能超过 80 个字")
        val typeId = ctx.int("typeid")
        if (typeId > 0 && typeId !in f.types) throw ApiError(1001, "主题分类不存在")
        val post = ctx.newPost(u, 0)
        val t = ThreadRec().apply {
            tid = ctx.state.nextId("tid"); fid = f.fid; this.subject = subject; this.typeId = typeId
            posts += post
        }
        ctx.state.threads[t.tid] = t
        mapOf("tid" to t.tid, "credit_changes" to ctx.creditChanges(ctx.state.applyRule(u, "post")))
    }

    act("post.reply") { ctx ->
        val u = ctx.requirePoster()
        val t = ctx.state.thread(ctx.requireInt("tid"), u)
        if (ctx.state.isClosed(t) && !ctx.state.isAdmin(u)) throw ApiError(2003, "该主题已关闭，不能回复")
        val replyPid = ctx.int("reply_pid")
        val quoted = if (replyPid > 0) t.posts.find { it.pid == replyPid } ?: throw ApiError(3001, "回复的楼层不存在") else null
        val post = ctx.newPost(u, replyPid)
        t.posts += post
        val to = quoted?.authorId ?: t.authorId
        if (to != u.uid) {
            ctx.state.notices += NoticeRec().apply {
                id = ctx.state.nextId("notice"); uid = to; type = "post"; category = "reply"; fromUid = u.uid
                dateline = post.dateline; subject = t.subject; tid = t.tid; pid = post.pid
                message = u.username + if (quoted != null) " 回复了你的帖子" else " 回复了你的主题"
            }
        }
        mapOf("pid" to post.pid, "credit_changes" to ctx.creditChanges(ctx.state.applyRule(u, "reply")))
    }
}

private fun Ctx.requirePoster(): UserRec {
    val u = requireUser()
    if (state.config.getAsJsonObject("features")?.get("post")?.asBoolean != true) throw ApiError(2003, "发帖功能已关闭")
    return u
}

/** A new post of [u] from the request's message and aids (not yet added to a thread). */
private fun Ctx.newPost(u: UserRec, replyPid: Int): PostRec {
    val message = str("message").trim()
    if (message.isEmpty()) throw ApiError(1001, "请填写内容")
    if (message.length > 20000) throw ApiError(1001, "内容不能超过 20000 个字")
    val aids = body.get("aids")?.takeIf { it.isJsonArray }?.asJsonArray
        ?.map { el -> runCatching { el.asInt }.getOrElse { throw ApiError(1001, "参数格式错误：aids") } }.orEmpty().distinct()
    val used = state.threads.values.flatMap { t -> t.posts.flatMap { it.aids } }.toSet()
    for (aid in aids) {
        val up = state.uploads[aid]
        if (up == null || up.uid != u.uid || aid in used) throw ApiError(1001, "附件不存在或已被使用")
    }
    return PostRec().apply {
        pid = state.nextId("pid"); authorId = u.uid; dateline = state.now(); this.message = message; this.replyPid = replyPid
        this.aids += aids
    }
}

/** CreditChange list (name, amount) of a credit log entry; empty when the rule gave nothing. */
private fun Ctx.creditChanges(log: CreditLogRec?): List<Map<String, Any>> =
    log?.changes.orEmpty().map { (k, v) -> mapOf("name" to (state.creditType(k)?.title ?: k), "amount" to v) }

/** The AI writing stand-in: the JSON answer to one POST of ai/write.php. */
internal fun aiWrite(raw: ByteArray): String {
    val req = runCatching { JsonParser.parseString(String(raw, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
    val mode = req.get("mode")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
    val text = req.get("text")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty().trim()
    val image = req.get("image")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
    val out: String? = when (mode) {
        "continue" -> text.takeIf { it.isNotEmpty() }?.let { t ->
            val last = t.split(Regex("[。！？!?\\n]")).lastOrNull { it.isNotBlank() }?.trim().orEmpty().take(20)
            "接着「$last」往下说：这件事还有不少值得展开的地方，欢迎大家补充自己的看法。"
        }
        "polish" -> text.takeIf { it.isNotEmpty() }?.let { t ->
            t.replace(Regex("[ \\t]+"), " ").replace(",", "，").replace(Regex("([，。！？])\\1+"), "$1")
                .lines().joinToString("\n") { it.trim() }.let { if (it.last() in "。！？") it else "$it。" }
        }
        "image" -> runCatching { Base64.getDecoder().decode(image) }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { bytes ->
            val img = runCatching { ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull()
            if (img != null) "这是一张 ${img.width}×${img.height} 的${if (img.width >= img.height) "横" else "竖"}图，画面值得和大家分享。"
            else "收到一张 ${bytes.size} 字节的图片，可惜没能看清画面。"
        }
        else -> return JsonObject().apply { addProperty("ok", false); addProperty("message", "不支持的写作模式") }.toString()
    }
    return JsonObject().apply {
        if (out == null) {
            addProperty("ok", false)
            addProperty("message", "内容为空")
        } else {
            addProperty("ok", true)
            addProperty("text", out)
        }
    }.toString()
}
