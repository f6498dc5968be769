/*
 * Sends a JSON write request (mode, text, optional image) by POST to an endpoint beside the forum
 * server (ApiClient.baseUrl) on the IO dispatcher, and turns every outcome into a Reply. Callers
 * see Ok with trimmed text, Missing when the service seems absent or unconfigured, or Failure with
 * a short code. Exceptions never escape call, and the connection is always disconnected in finally.
 */
package com.galsavan.forum.ui.post

import android.net.Uri
import com.galsavan.forum.data.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

object AiWriteClient {
    private const val PATH = "ai/write.php"
    private const val TIMEOUT_MS = 20_000

    /**
     * Missing means the feature is unavailable, while Failure codes HTTP_n, GATEWAY, EMPTY and
     * NETWORK describe an attempt that went wrong.
     */
    sealed class Reply {
        data class Ok(val text: String) : Reply()
        object Missing : Reply()
        data class Failure(val code: String) : Reply()
    }

    /**
     * Returns null, which call maps to Missing, unless the target URL uses http(s), as the forum
     * server does, and its host equals the base host.
     */
    private fun endpoint(): String? {
        val base = Uri.parse(ApiClient.baseUrl)
        val target = Uri.parse(ApiClient.baseUrl + PATH)
        if (target.scheme?.lowercase() !in setOf("https", "http")) return null
        if (target.host.isNullOrEmpty() || target.host != base.host) return null
        return target.toString()
    }

    suspend fun call(mode: String, text: String, imageData: String?): Reply =
        withContext(Dispatchers.IO) {
            val endpoint = endpoint() ?: return@withContext Reply.Missing
            var conn: HttpURLConnection? = null
            try {
                val body = JSONObject().apply {
                    put("mode", mode)
                    put("text", text)
                    if (imageData != null) put("image", imageData)
                }.toString()
                conn = (URL(endpoint).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    setRequestProperty("Accept", "application/json")
                }
                OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use {
                    it.write(body)
                    it.flush()
                }
                val code = conn.responseCode
                // 403, 404 and 405 are read as the endpoint not being deployed, so they give
                // Missing rather than an HTTP failure code.
                if (code == 403 || code == 404 || code == 405) return@withContext Reply.Missing

                // errorStream can be null, and then raw becomes an empty string.
                val stream =
                    if (code in 200..299) conn.inputStream else conn.errorStream
                val raw = stream?.let {
                    BufferedReader(InputStreamReader(it, Charsets.UTF_8)).use { r -> r.readText() }
                }.orEmpty()

                if (code !in 200..299) return@withContext Reply.Failure("HTTP_$code")
                // A 2xx body that is not a JSON object, such as an HTML page, also counts as
                // Missing.
                if (!raw.trimStart().startsWith("{")) return@withContext Reply.Missing

                val json = JSONObject(raw)
                if (!json.optBoolean("ok", false)) {
                    val msg = json.optString("message", "")
                    // The match ignores case, so a message like "API key missing" gives Missing,
                    // and any other message gives GATEWAY.
                    if (msg.contains("not configured", true) || msg.contains("missing", true)) {
                        return@withContext Reply.Missing
                    }
                    return@withContext Reply.Failure("GATEWAY")
                }
                val out = json.optString("text", "").trim()
                // Text made only of whitespace trims to empty and gives EMPTY.
                if (out.isEmpty()) Reply.Failure("EMPTY") else Reply.Ok(out)
            } catch (e: Exception) {
                Reply.Failure("NETWORK")
            } finally {
                conn?.disconnect()
            }
        }
}
