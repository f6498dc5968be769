/*
 * Upload acts: upload.image, upload.file and user.avatar. Each takes the multipart part "file",
 * checks it (signed in, uploads switched on in the config, type by the file's own bytes, size limits
 * from the seed), keeps the bytes in memory and answers the url they are served back at.
 */
package com.galsavan.forum.stub

import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

internal fun Acts.uploadActs() {
    act("upload.image") { ctx -> ctx.uploadJson(ctx.store(imageOnly = true)) }
    act("upload.file") { ctx -> ctx.uploadJson(ctx.store(imageOnly = false)) }

    act("user.avatar") { ctx ->
        val up = ctx.store(imageOnly = true)
        val u = ctx.requireUser()
        u.avatar = up.path
        u.avatarVersion++
        mapOf("avatar" to ctx.url(u.avatar), "avatar_version" to u.avatarVersion)
    }
}

private fun Ctx.store(imageOnly: Boolean): UploadRec {
    val u = requireUser()
    if (state.config.getAsJsonObject("features")?.get("upload")?.asBoolean != true) throw ApiError(2003, "上传功能已关闭")
    val f = requireFile()
    if (f.bytes.isEmpty()) throw ApiError(4001, "上传的文件是空的")
    val image = imageType(f.bytes)
    val ext = image ?: f.name.substringAfterLast('.', "").lowercase().filter { it.isLetterOrDigit() }.take(10)
    val limits = state.uploadLimits
    when {
        imageOnly && image == null -> throw ApiError(4001, "只能上传图片（jpg、png、gif、webp、bmp）")
        image == null && ext !in limits.fileExts -> throw ApiError(4001, "不支持的文件类型" + if (ext.isEmpty()) "" else "：.$ext")
    }
    val maxKb = if (image != null) limits.imageMaxKb else limits.fileMaxKb
    if (f.bytes.size > maxKb * 1024L) throw ApiError(4001, "文件过大，不能超过 ${maxKb / 1024} MB")
    val (width, height) = if (image != null) dimensions(f.bytes) else 0 to 0
    val mime = when {
        image != null -> "image/" + if (image == "jpg") "jpeg" else image
        f.contentType.contains('/') && !f.contentType.endsWith("*") -> f.contentType
        else -> "application/octet-stream"
    }
    return state.addUpload(u.uid, f.name.substringAfterLast('/'), ext, mime, f.bytes, image != null, width, height)
}

/** The image format told by the file's first bytes, or null when it is no image. */
private fun imageType(b: ByteArray): String? {
    fun at(i: Int, s: String) = b.size >= i + s.length && s.indices.all { b[i + it] == s[it].code.toByte() }
    return when {
        b.size > 3 && b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte() && b[2] == 0xFF.toByte() -> "jpg"
        at(1, "PNG") && b[0] == 0x89.toByte() -> "png"
        at(0, "GIF8") -> "gif"
        at(0, "RIFF") && at(8, "WEBP") -> "webp"
        at(0, "BM") -> "bmp"
        else -> null
    }
}

/** Width and height from the image header; 0 × 0 when the JDK cannot read the format (webp). */
private fun dimensions(bytes: ByteArray): Pair<Int, Int> = runCatching {
    ImageIO.createImageInputStream(ByteArrayInputStream(bytes)).use { input ->
        val reader = ImageIO.getImageReaders(input).next()
        try {
            reader.input = input
            reader.getWidth(0) to reader.getHeight(0)
        } finally {
            reader.dispose()
        }
    }
}.getOrDefault(0 to 0)
