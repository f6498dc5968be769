/*
 * Builds multipart upload parts from either a File or a content Uri, then sends them through the
 * api service inside execute, alongside vote, private-message and password-recovery requests. For
 * Uri uploads, the display name and size are read from the ContentResolver. The bytes themselves
 * are streamed only when OkHttp writes the request body, so the Uri must stay readable until the
 * call completes. Every request method builds its payload first and passes a lambda to execute,
 * whose result it returns.
 */
package com.galsavan.forum.data

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Streams a File into the request in 8192-byte chunks; the declared length is the file size when
 * contentLength is called, so the file must not change before writeTo finishes.
 */
private class FilePartBody(
    private val mime: String,
    private val file: File,
) : RequestBody() {
    override fun contentType(): MediaType? = mime.toMediaTypeOrNull()
    override fun contentLength(): Long = file.length()
    override fun writeTo(sink: okio.BufferedSink) {
        file.inputStream().use { input ->
            val buf = ByteArray(8192)
            while (true) {
                // A read of 0 or -1 (end of stream) stops the copy.
                val n = input.read(buf); if (n <= 0) break
                sink.write(buf, 0, n)
            }
        }
    }
}

/**
 * Streams a content Uri lazily, opening it only when OkHttp writes the body rather than when the
 * part is built.
 */
private class ImagePartBody(
    private val mime: String,
    private val repo: ForumRepository,
    private val resolver: ContentResolver,
    private val uri: Uri,
) : RequestBody() {
    override fun contentType(): MediaType? = mime.toMediaTypeOrNull()

    /**
     * Re-queries the resolver on every call; when the provider reports no size, -1 tells OkHttp
     * the length is unknown.
     */
    override fun contentLength(): Long = repo.querySize(resolver, uri) ?: -1L

    override fun writeTo(sink: okio.BufferedSink) {
        // If the resolver returns no stream, nothing is written and the part is sent empty.
        resolver.openInputStream(uri)?.use { input ->
            val buf = ByteArray(8192)
            while (true) {
                val n = input.read(buf)
                if (n <= 0) break
                sink.write(buf, 0, n)
            }
        }
    }
}

class ForumRepository(
    baseUrl: String,
    version: String = "1.0.0",
) {
    internal var envelopeAdapter: ResponseEnvelopeAdapterFactory
    internal val api: ApiService

    internal var globalApi: ApiService
    private fun createImagePart(context: Context, uri: Uri): MultipartBody.Part {
        val resolver = context.applicationContext.contentResolver
        val name = queryDisplayName(resolver, uri) ?: "upload_${System.currentTimeMillis()}.jpg"
        val mime = resolver.getType(uri) ?: "image/*"
        val body = ImagePartBody(mime, this, resolver, uri)
        return MultipartBody.Part.createFormData("file", name, body)
    }

    private fun createFilePart(file: File, name: String, mime: String): MultipartBody.Part {
        val body = FilePartBody(mime, file)
        return MultipartBody.Part.createFormData("file", name, body)
    }

    /**
     * Any thrown exception, a missing column or an empty cursor yields null, so callers can fall
     * back to defaults.
     */
    private fun queryDisplayName(resolver: ContentResolver, uri: Uri): String? = try {
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (idx >= 0 && cursor.moveToFirst()) cursor.getString(idx) else null
        }
    } catch (e: Exception) {
        null
    }

    internal fun querySize(resolver: ContentResolver, uri: Uri): Long? = try {
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            val idx = cursor.getColumnIndex(OpenableColumns.SIZE)
            // A NULL size value also gives null rather than 0.
            if (idx >= 0 && cursor.moveToFirst() && !cursor.isNull(idx)) cursor.getLong(idx) else null
        }
    } catch (e: Exception) {
        null
    }
    suspend fun uploadImage(context: Context, uri: Uri): UploadData {
        val part = createImagePart(context, uri)
        return execute { api.uploadImage(part = part) }
    }

    suspend fun uploadImage(file: File, name: String, mime: String): UploadData {
        val part = createFilePart(file, name, mime)
        return execute { api.uploadImage(part = part) }
    }

    suspend fun uploadFile(context: Context, uri: Uri): UploadData {
        val part = createImagePart(context, uri)
        return execute { api.uploadFile(part = part) }
    }

    suspend fun uploadFile(file: File, name: String, mime: String): UploadData {
        val part = createFilePart(file, name, mime)
        return execute { api.uploadFile(part = part) }
    }

    suspend fun threadVote(tid: Int, action: String): ThreadVote = execute {
        api.threadVote(body = bodyOf("tid" to tid, "action" to action))
    }

    suspend fun pmList(page: Int = 1, perPage: Int = 20): Page<PmThread> = execute {
        api.pmList(body = bodyOf("page" to page, "per_page" to perPage))
    }

    /**
     * Ids that are not given are sent as 0.
     */
    suspend fun pmDetail(plid: Int = 0, touid: Int = 0): PmDetailData = execute {
        api.pmDetail(body = bodyOf("plid" to plid, "touid" to touid))
    }

    suspend fun pmSend(touid: Int = 0, username: String = "", message: String): PmSendData = execute {
        api.pmSend(body = bodyOf("touid" to touid, "username" to username, "message" to message))
    }

    /** 找回密码：提交用户名 + 邮箱 */
    suspend fun findpwdRequest(username: String, email: String): FindPwdResult = execute {
        api.userFindpwd(body = bodyOf("username" to username, "email" to email))
    }

}
