/*
 * Copies a content Uri into a cache subfolder and returns it unchanged or as a smaller copy, based
 * on its kind and size. prepare() makes the copy, works out the size limit and sends the copy to
 * compressImage, compressVideo or trimToLimit, then checks the output and builds a Prepared.
 * compressVideo tries VideoTranscoder first and falls back to trimToLimit. For audio, trimToLimit
 * can fall back to truncateBytes. Every failure reaches the caller as a CompressionException
 * carrying a localized message, and the object keeps no state between calls.
 */
package com.galsavan.forum.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.provider.OpenableColumns
import androidx.exifinterface.media.ExifInterface
import com.galsavan.forum.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 上传前统一走 prepare()：先把内容复制到缓存目录，超出大小限制时再压缩。图片重新编码为 JPEG；
 * 视频在质量低于 100 时先用 VideoTranscoder 重编码，仍超限时按时间裁剪；音频按时间裁剪，无法解析时按字节截断。
 */
object MediaCompressor {

    /**
     * Limit for images and for any kind other than video or audio, and the default limitBytes of
     * trimToLimit; compressImage always aims below this value.
     */
    const val MAX_BYTES = 1024 * 1024

    /**
     * Base video cap; prepare scales it by the clamped quality before using it.
     */
    const val MAX_VIDEO_BYTES = 10 * 1024 * 1024
    const val MAX_AUDIO_BYTES = 10 * 1024 * 1024

    /**
     * originalSize is the length of the cached copy of the Uri and size is the length of file;
     * compressed is false exactly when file is that untouched copy.
     */
    data class Prepared(
        val file: File,
        val name: String,
        val mime: String,
        val originalSize: Long,
        val size: Long,
        val compressed: Boolean
    )

    /**
     * videoQuality: 视频质量，限制在 10..100；小于 100 时视频会重新编码，其它类型忽略。
     */
    suspend fun prepare(context: Context, uri: Uri, kind: String, videoQuality: Int = 100): Prepared =
        withContext(Dispatchers.IO) {
            /**
             * Clamping keeps the video limit between 10% and 100% of MAX_VIDEO_BYTES.
             */
            val quality = videoQuality.coerceIn(10, 100)
            val app = context.applicationContext
            val resolver = app.contentResolver
            val sourceName = displayName(resolver, uri) ?: defaultName(kind)
            val mime = resolver.getType(uri)?.takeIf { it.isNotEmpty() } ?: defaultMime(kind)
            val srcDir = File(app.cacheDir, "zt_upload").apply { mkdirs() }
            /**
             * Millis plus a random four-digit suffix; the source and target of one call share this
             * stamp.
             */
            val stamp = System.currentTimeMillis().toString() + "_" + (1000..9999).random()
            val source = File(srcDir, "src_${stamp}.${extOf(sourceName, kind)}")
            /**
             * A null stream from the resolver lands on the elvis branch and becomes a read-failure
             * exception.
             */
            resolver.openInputStream(uri)?.use { input -> FileOutputStream(source).use { input.copyTo(it) } }
                ?: throw CompressionException(app.getString(R.string.compress_read_failed))
            val originalSize = source.length()
            if (originalSize <= 0L) throw CompressionException(app.getString(R.string.compress_empty))

            /**
             * Example: quality 50 gives 10,485,760 * 50 / 100 = 5,242,880 bytes; quality 10 gives
             * 1,048,576, which stays above the 262,144 floor.
             */
            val limit = when (kind) {
                "video" -> (MAX_VIDEO_BYTES.toLong() * quality / 100L).coerceAtLeast(256L * 1024L)
                "audio" -> MAX_AUDIO_BYTES.toLong()
                else -> MAX_BYTES.toLong()
            }
            /**
             * A video with quality below 100 skips this early return even when it already fits, so
             * it is always re-encoded.
             */
            if (originalSize <= limit && !(kind == "video" && quality < 100)) {
                return@withContext Prepared(source, sourceName, mime, originalSize, originalSize, false)
            }
            /**
             * Generic files over the limit are returned as-is, with compressed set to false.
             */
            if (kind == "file") {
                return@withContext Prepared(source, sourceName, mime, originalSize, originalSize, false)
            }

            val targetName = when (kind) {
                "image" -> "img_${stamp}.jpg"
                "video" -> "video_${stamp}.mp4"
                else -> "audio_${stamp}.m4a"
            }
            val target = File(srcDir, targetName)
            when (kind) {
                "image" -> compressImage(app, source, target)
                "video" -> compressVideo(app, source, target, limit, quality)
                else -> trimToLimit(app, source, target, kind, limit)
            }
            /**
             * Re-checks the output from the outside, since each compressor signals success only by
             * the file it leaves behind.
             */
            if (!target.isFile || target.length() <= 0L || target.length() > limit) {
                throw CompressionException(app.getString(limitMessage(kind)))
            }
            /**
             * "photo.png" becomes "photo.jpg"; a name with no dot keeps the whole name, so "photo"
             * becomes "photo.jpg".
             */
            val finalName = if (kind == "image") {
                sourceName.substringBeforeLast('.', sourceName) + ".jpg"
            } else {
                sourceName
            }
            val finalMime = if (kind == "image") "image/jpeg" else mime
            Prepared(target, finalName, finalMime, originalSize, target.length(), true)
        }

    private fun compressImage(context: Context, src: File, dst: File) {
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; they stay
        // non-positive when the file is not a decodable image.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.absolutePath, bounds)
        val width = bounds.outWidth
        val height = bounds.outHeight
        if (width <= 0 || height <= 0) throw CompressionException(context.getString(R.string.compress_image_invalid))

        var sampleSize = 1
        // Doubles until the long side is at most 1600: 4000 px gives 4000/2 = 2000, then 4000/4 =
        // 1000, so sampleSize ends at 4.
        while (maxOf(width, height) / sampleSize > 1600) sampleSize *= 2
        val decode = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        var bitmap = BitmapFactory.decodeFile(src.absolutePath, decode)
            ?: throw CompressionException(context.getString(R.string.compress_image_invalid))
        bitmap = upright(bitmap, runCatching { ExifInterface(src) }.getOrNull())

        // 先逐步降低 JPEG 质量，质量降到下限后再缩小尺寸重试
        var quality = 88
        // Counts failed attempts; at most 14 encodes run before the too-large error.
        var rounds = 0
        while (rounds < 14) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            val data = out.toByteArray()
            if (data.size <= MAX_BYTES) {
                FileOutputStream(dst).use { it.write(data) }
                bitmap.recycle()
                return
            }
            rounds += 1
            // Quality steps 88, 76, 64, 52, 40, 28; only once it is at or below 35 does the loop
            // shrink the bitmap.
            if (quality > 35) {
                quality -= 12
                continue
            }
            // Each shrink keeps 72% of each side, with a floor of 320 px.
            val scaled = (bitmap.width * 0.72f).toInt().coerceAtLeast(320)
            val scaledHeight = (bitmap.height * 0.72f).toInt().coerceAtLeast(320)
            // Stops when the floor no longer lets the bitmap shrink, e.g. a 320-px side stays 320,
            // so further rounds would encode the same pixels.
            if (scaled >= bitmap.width || scaledHeight >= bitmap.height) break
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaled, scaledHeight, true)
            bitmap.recycle()
            bitmap = scaledBitmap
            // After a shrink, quality restarts at 78 and steps down again by 12.
            quality = 78
        }
        bitmap.recycle()
        throw CompressionException(context.getString(R.string.compress_too_large))
    }

    /**
     * [bitmap] turned and mirrored as the source's [exif] says, recycling the old one; a JPEG made
     * from it carries no EXIF, so the turn must be in the pixels.
     */
    internal fun upright(bitmap: Bitmap, exif: ExifInterface?): Bitmap {
        if (exif == null || (exif.rotationDegrees == 0 && !exif.isFlipped)) return bitmap
        val turn = Matrix().apply { if (exif.isFlipped) postScale(-1f, 1f); postRotate(exif.rotationDegrees.toFloat()) }
        val turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, turn, true)
        if (turned !== bitmap) bitmap.recycle()
        return turned
    }

    private fun compressVideo(context: Context, src: File, dst: File, limit: Long, quality: Int) {
        if (quality < 100) {
            // The temporary output sits beside dst so that renameTo stays within one directory.
            val transcoded = File(dst.parentFile, dst.name + ".tmp.mp4")
            try {
                VideoTranscoder.transcode(src, transcoded, quality)
                if (transcoded.isFile && transcoded.length() > 0L) {
                    if (transcoded.length() <= limit) {
                        if (dst.exists()) dst.delete()
                        // If the rename fails, control falls through to delete the temp file and
                        // trim the original source.
                        if (transcoded.renameTo(dst)) return
                    } else {
                        // The transcoded file still exceeds the limit, so the trim works on the
                        // smaller re-encoded stream instead of the source.
                        trimToLimit(context, transcoded, dst, "video", limit)
                        transcoded.delete()
                        return
                    }
                }
            } catch (_: Exception) {
            }
            transcoded.delete()
        }
        trimToLimit(context, src, dst, "video", limit)
    }

    /**
     * 按时间裁剪兜底（视频/音频）：按平均码率估算能保留的时长，用 MediaMuxer 原样复制该时长内的样本，不重新编码。
     * 音频无法解析时改为按字节截断。
     */
    private fun trimToLimit(context: Context, src: File, dst: File, kind: String, limitBytes: Long = MAX_BYTES.toLong()) {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(src.absolutePath)
            // Ends up as the longest duration among the audio and video tracks, in microseconds.
            var duration = 0L
            val tracks = mutableListOf<Pair<Int, MediaFormat>>()
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME).orEmpty()
                if (mime.startsWith("video/") || mime.startsWith("audio/")) {
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        duration = maxOf(duration, format.getLong(MediaFormat.KEY_DURATION))
                    }
                    tracks.add(i to format)
                }
            }
            if (tracks.isEmpty()) throw CompressionException(context.getString(R.string.compress_track_invalid))

            // Example: a 20,971,520-byte, 60 s file gives about 2,796,203 bps; with a
            // 5,242,880-byte limit, 0.92 of it allows about 13.8 s of media.
            val avgBitrate = if (duration > 0L) (src.length() * 8.0 * 1_000_000.0 / duration) else 400_000.0
            // The 8% margin leaves room for container overhead; the 60 kbps floor stops a tiny
            // bitrate from giving a huge window, and at least 0.8 s is always kept.
            val allowedUs = (limitBytes * 0.92 * 8.0 * 1_000_000.0 / avgBitrate.coerceAtLeast(60_000.0))
                .toLong().coerceAtLeast(800_000L)

            val created = MediaMuxer(dst.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer = created
            val indexMap = mutableMapOf<Int, Int>()
            // Every track must be added before start(); indexMap maps extractor track indices to
            // muxer track indices.
            tracks.forEach { (srcIndex, format) -> indexMap[srcIndex] = created.addTrack(format) }
            // The copied samples stay as recorded, so the video track's turn goes on as the hint.
            tracks.firstOrNull { it.second.containsKey(MediaFormat.KEY_ROTATION) }
                ?.let { created.setOrientationHint(it.second.getInteger(MediaFormat.KEY_ROTATION)) }
            created.start()

            // Each sample must fit in this 1 MiB buffer; a larger one makes readSampleData fail
            // and ends in the catch below.
            val buffer = ByteBuffer.allocate(1024 * 1024)
            val info = MediaCodec.BufferInfo()
            // Tracks are copied one after another, each selected alone and read from the start, so
            // readSampleData only returns that track's samples.
            for ((srcIndex, dstIndex) in indexMap) {
                extractor.selectTrack(srcIndex)
                extractor.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                while (true) {
                    val size = extractor.readSampleData(buffer, 0)
                    if (size < 0) {
                        extractor.unselectTrack(srcIndex)
                        break
                    }
                    val sampleTime = extractor.sampleTime
                    // Copying of a track stops at its first sample past allowedUs; samples are
                    // copied unchanged, with no re-encoding.
                    if (sampleTime < 0L || sampleTime > allowedUs) {
                        extractor.unselectTrack(srcIndex)
                        break
                    }
                    info.set(0, size, sampleTime, extractor.sampleFlags)
                    created.writeSampleData(dstIndex, buffer, info)
                    extractor.advance()
                }
            }
            created.stop()
        } catch (e: CompressionException) {
            throw e
        } catch (_: Exception) {
            // For audio, any other failure (unreadable container, bad muxing) falls back to raw
            // truncation; video gets the unsupported message instead.
            if (kind == "audio") {
                truncateBytes(src, dst, limitBytes)
            } else {
                throw CompressionException(context.getString(R.string.compress_video_unsupported))
            }
        } finally {
            try { muxer?.release() } catch (_: Exception) {}
            try { extractor.release() } catch (_: Exception) {}
        }
        // Both conditions reduce to: throw when dst is missing or larger than limitBytes, for any
        // kind.
        if (!dst.isFile || dst.length() > limitBytes) {
            if (kind != "audio" || !dst.isFile || dst.length() > limitBytes) {
                throw CompressionException(context.getString(limitMessage(kind)))
            }
        }
    }

    private fun limitMessage(kind: String) = when (kind) {
        "video" -> R.string.compress_video_too_large
        "audio" -> R.string.compress_audio_too_large
        else -> R.string.compress_too_large
    }

    private fun truncateBytes(src: File, dst: File, limitBytes: Long) {
        // Keeps 2% headroom: a 10,485,760-byte limit copies at most 10,276,044 bytes.
        val safeLimit = (limitBytes * 0.98).toLong()
        FileInputStream(src).use { input ->
            FileOutputStream(dst).use { output ->
                val buffer = ByteArray(64 * 1024)
                var remaining = safeLimit
                while (remaining > 0) {
                    // Never asks for more than the bytes still allowed, so the output cannot pass
                    // safeLimit.
                    val read = input.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    remaining -= read
                }
            }
        }
    }

    /**
     * Any exception, or a missing DISPLAY_NAME column or row, yields null, and prepare then uses
     * defaultName.
     */
    private fun displayName(resolver: ContentResolver, uri: Uri): String? {
        return try {
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        } catch (_: Exception) { null }
    }

    private fun defaultName(kind: String) = when (kind) {
        "image" -> "upload.jpg"
        "audio" -> "upload.mp3"
        "video" -> "upload.mp4"
        else -> "upload.bin"
    }

    private fun defaultMime(kind: String) = when (kind) {
        "image" -> "image/jpeg"
        "audio" -> "audio/mpeg"
        "video" -> "video/mp4"
        else -> "application/octet-stream"
    }

    /**
     * Accepts an extension of 1 to 5 letters or digits, lowercased ("clip.MOV" gives "mov",
     * "a.tar.gz" gives "gz"); anything else falls back to the default for the kind. The result
     * only names the cached source copy.
     */
    private fun extOf(name: String, kind: String): String {
        val ext = name.substringAfterLast('.', "").lowercase()
        return if (ext.length in 1..5 && ext.all { it.isLetterOrDigit() }) ext
        else when (kind) {
            "image" -> "jpg"
            "audio" -> "mp3"
            "video" -> "mp4"
            else -> "bin"
        }
    }
}
