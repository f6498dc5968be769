/*
 * Stand-in for the forum backend (index.php?act=…), which can't be had. It speaks the same
 * protocol: POST <base>/index.php?act=<action> with a JSON body (multipart/form-data with one part
 * named "file" for uploads), the X-Token / X-Timestamp / X-Nonce headers, and the reply envelope
 * {code, msg, data, server_time}, always with HTTP 200. All state is kept in memory and starts from
 * the seed file forum-seed.json on the class path; uploaded files are served back under /files/.
 * POST <base>/ai/write.php is the stand-in for the outside AI writing service (aiWrite, ActsWrite.kt).
 * POST <base>/voice/tts and <base>/voice/drama stand in for the outside speech services (voiceWav, ActsThread.kt).
 *
 * This file is the HTTP core: routing, the envelope, the timestamp and nonce checks and multipart
 * parsing. ForumState.kt holds the state, Views.kt its JSON shapes, and each Acts*.kt file
 * registers the acts of one area through an extension on [Acts].
 */
package com.galsavan.forum.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.abs

/** An error answer: the envelope carries [code] and the Chinese [msg], with data null. */
class ApiError(val code: Int, val msg: String) : RuntimeException(msg)

/** The multipart part named "file". */
class FilePart(val name: String, val contentType: String, val bytes: ByteArray)

typealias Act = (Ctx) -> Any?

/** Act name → handler. A handler's return value becomes the envelope's data (null or Unit → {}). */
class Acts {
    internal val handlers = HashMap<String, Act>()
    fun act(name: String, handler: Act) {
        check(handlers.put(name, handler) == null) { "act $name registered twice" }
    }
}

/** What a handler sees of one request: its body, the caller and the uploaded file. */
class Ctx(val state: ForumState, val baseUrl: String, val body: JsonObject, val token: String?, val file: FilePart?) {
    /** The signed-in user; an unknown or expired token counts as a guest until login is required. */
    val user: UserRec? by lazy { token?.let(state::sessionUser) }

    fun requireUser(): UserRec =
        user ?: throw ApiError(2001, if (token == null) "请先登录" else "登录已失效，请重新登录")

    fun requireFile(): FilePart = file ?: throw ApiError(4001, "没有收到上传的文件")

    private fun value(key: String): JsonElement? = body.get(key)?.takeUnless { it.isJsonNull }

    fun str(key: String, def: String = ""): String = value(key)?.let {
        if (it.isJsonPrimitive) it.asString else throw ApiError(1001, "参数格式错误：$key")
    } ?: def

    fun int(key: String, def: Int = 0): Int = value(key)?.let {
        runCatching { it.asInt }.getOrElse { throw ApiError(1001, "参数格式错误：$key") }
    } ?: def

    fun requireStr(key: String): String = str(key).trim().ifEmpty { throw ApiError(1001, "缺少参数：$key") }
    fun requireInt(key: String): Int = value(key)?.let { int(key) } ?: throw ApiError(1001, "缺少参数：$key")
    fun page(): Int = int("page", 1).coerceAtLeast(1)
    fun perPage(def: Int = 20): Int = int("per_page", def).coerceIn(1, 100)

    /** Makes a stored relative path ("files/3.png") absolute; absolute and builtin:// urls pass. */
    fun url(path: String): String = if (path.isEmpty() || "://" in path) path else baseUrl + path.trimStart('/')
}

class ForumServer(port: Int = 0, seedResource: String = "forum-seed.json") {
    val state: ForumState = ForumState.load(seedResource)
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "forum-stub").apply { isDaemon = true } }
    private val acts = Acts().apply { siteActs(); authActs(); readActs(); uploadActs(); noticeActs(); writeActs(); pushActs(); gameActs(); memberActs(); settingsActs(); accountActs(); profileActs(); threadActs() }
    private val nonces = HashMap<String, Long>()

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        http.executor = pool
        http.createContext("/") { ex -> try { route(ex) } finally { ex.close() } }
    }

    fun start(): ForumServer = apply { http.start() }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        val get = ex.requestMethod == "GET"
        when {
            path == "/index.php" -> send(ex, 200, "application/json; charset=utf-8", api(ex).toByteArray())
            path == "/voice/tts" || path == "/voice/drama" -> send(ex, 200, "audio/wav", voiceWav(ex.requestBody.readBytes()))
            path == "/ai/write.php" -> send(ex, 200, "application/json; charset=utf-8", aiWrite(ex.requestBody.readBytes()).toByteArray())
            get && path.startsWith("/files/") -> {
                val up = path.removePrefix("/files/").substringBefore('.').toIntOrNull()?.let { synchronized(state) { state.uploads[it] } }
                if (up == null) send(ex, 404, "text/plain", "not found".toByteArray()) else send(ex, 200, up.mime, up.bytes)
            }
            get && path.startsWith("/static/") -> send(ex, 200, "image/png", placeholderPng(path))
            get && path.startsWith("/qq/") -> state.qqPage(ex)
            get && path.startsWith("/pay/") -> send(ex, 200, "text/html; charset=utf-8", payPage(path).toByteArray())
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun api(ex: HttpExchange): String = try {
        if (ex.requestMethod != "POST") throw ApiError(1001, "请使用 POST 请求")
        val headers = ex.requestHeaders
        checkReplay(headers.getFirst("X-Timestamp"), headers.getFirst("X-Nonce"))
        val act = query(ex.requestURI.rawQuery)["act"].orEmpty()
        val handler = acts.handlers[act] ?: throw ApiError(1001, "未知的接口")
        val raw = ex.requestBody.readBytes()
        val type = headers.getFirst("Content-Type").orEmpty()
        val (body, file) = if (type.startsWith("multipart/form-data", true)) multipart(raw, type) else json(raw) to null
        val ctx = Ctx(state, baseUrl, body, headers.getFirst("X-Token")?.trim()?.ifEmpty { null }, file)
        val data = synchronized(state) { handler(ctx) }
        envelope(0, "", if (data == null || data == Unit) JsonObject() else gson.toJsonTree(data))
    } catch (e: ApiError) {
        envelope(e.code, e.msg, JsonNull.INSTANCE)
    } catch (e: Exception) {
        e.printStackTrace()
        envelope(5000, "服务器内部错误", JsonNull.INSTANCE)
    }

    private fun envelope(code: Int, msg: String, data: JsonElement): String = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        add("data", data)
        addProperty("server_time", state.now())
    }.toString()

    /** A present timestamp must lie within [WINDOW] s of the server clock; a present nonce is single-use. */
    private fun checkReplay(timestamp: String?, nonce: String?) {
        val now = state.now()
        if (!timestamp.isNullOrBlank()) {
            val ts = timestamp.trim().toLongOrNull() ?: throw ApiError(1001, "时间戳格式错误")
            if (abs(now - ts) > WINDOW) throw ApiError(1003, "请求时间与服务器相差过大，请校准时间后重试")
        }
        if (!nonce.isNullOrBlank()) synchronized(nonces) {
            // A timestamp may be up to WINDOW s ahead, so a nonce is kept for twice the window.
            nonces.values.removeIf { it < now - 2 * WINDOW }
            if (nonces.putIfAbsent(nonce, now) != null) throw ApiError(1004, "请求重复，请重试")
        }
    }

    private fun json(raw: ByteArray): JsonObject {
        if (raw.isEmpty()) return JsonObject()
        val el = runCatching { JsonParser.parseString(String(raw, Charsets.UTF_8)) }.getOrNull()
        return when {
            el == null -> throw ApiError(1001, "请求格式错误")
            el.isJsonObject -> el.asJsonObject
            el.isJsonNull -> JsonObject()
            else -> throw ApiError(1001, "请求格式错误")
        }
    }

    /** Text parts become body fields; the part named "file" becomes [Ctx.file]. */
    private fun multipart(raw: ByteArray, contentType: String): Pair<JsonObject, FilePart?> {
        val boundary = contentType.substringAfter("boundary=", "").substringBefore(';').trim().trim('"')
        if (boundary.isEmpty()) throw ApiError(4001, "上传数据格式错误")
        val delim = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val sep = "\r\n".toByteArray() + delim
        val fields = JsonObject()
        var file: FilePart? = null
        var pos = raw.indexOf(delim, 0)
        while (pos >= 0) {
            val start = pos + delim.size
            if (start + 1 < raw.size && raw[start] == '-'.code.toByte() && raw[start + 1] == '-'.code.toByte()) break
            val headEnd = raw.indexOf("\r\n\r\n".toByteArray(), start).takeIf { it >= 0 } ?: break
            val end = raw.indexOf(sep, headEnd).takeIf { it >= 0 } ?: break
            val head = String(raw, start, headEnd - start, Charsets.UTF_8).lines()
            val disposition = head.firstOrNull { it.startsWith("Content-Disposition", true) }.orEmpty()
            val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            val filename = Regex("""\bfilename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            val type = head.firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
            val content = raw.copyOfRange(headEnd + 4, end)
            when {
                filename != null -> if (name == "file") file = FilePart(filename, type ?: "application/octet-stream", content)
                name != null -> fields.addProperty(name, String(content, Charsets.UTF_8))
            }
            pos = end + 2
        }
        return fields to file
    }

    companion object {
        /** Allowed distance in seconds between a request's X-Timestamp and the server clock. */
        const val WINDOW = 300L
        internal val gson = GsonBuilder().disableHtmlEscaping().create()

        private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

        private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        }

        /** Seed art (banners, icons, smileys) under /static/: a flat square whose colour follows the path. */
        private fun placeholderPng(path: String): ByteArray {
            val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
            img.createGraphics().apply {
                color = Color(Color.HSBtoRGB((path.hashCode() and 0xff) / 255f, 0.45f, 0.9f))
                fillRect(0, 0, 64, 64)
                dispose()
            }
            return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        }

        private fun ByteArray.indexOf(needle: ByteArray, from: Int): Int {
            outer@ for (i in from..size - needle.size) {
                for (j in needle.indices) if (this[i + j] != needle[j]) continue@outer
                return i
            }
            return -1
        }
    }
}

/** Runs the stand-in on 127.0.0.1; the port comes from args[0] (default 8080). */
fun main(args: Array<String>) {
    val server = ForumServer(args.firstOrNull()?.toIntOrNull() ?: 8080).start()
    println("论坛替身服务已启动：${server.baseUrl}index.php?act=…")
}
