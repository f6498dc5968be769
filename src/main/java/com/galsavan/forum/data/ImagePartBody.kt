/*
 * Streams an image from a content URI as an upload request body. The size comes from the
 * repository, and the bytes are read through the ContentResolver only when the body is written.
 */
package com.galsavan.forum.data

import android.content.ContentResolver
import android.net.Uri

import java.io.IOException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink
import okio.source

internal class ImagePartBody(
    private val mime: String,
    private val repository: ForumRepository,
    private val resolver: ContentResolver,
    private val uri: Uri,
) : RequestBody() {
    override fun contentType() = mime.toMediaTypeOrNull()
    /**
     * A null size becomes -1, which OkHttp treats as an unknown length.
     */
    override fun contentLength() = repository.querySize(resolver, uri) ?: -1L
    override fun writeTo(sink: BufferedSink) {
        val input = resolver.openInputStream(uri)
            ?: throw IOException("Cannot open image uri")
        input.source().use { sink.writeAll(it) }
    }
}
