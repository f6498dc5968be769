/*
 * Wraps a local file as an upload request body, typed by mime and sized by the file's length.
 */
package com.galsavan.forum.data

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink
import okio.source

internal class FilePartBody(
    private val mime: String,
    private val file: File,
) : RequestBody() {
    override fun contentType() = mime.toMediaTypeOrNull()
    override fun contentLength() = file.length()
    override fun writeTo(sink: BufferedSink) {
        // Each call opens its own stream, and use closes it after copying.
        file.inputStream().source().use { sink.writeAll(it) }
    }
}
