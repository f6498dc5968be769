/*
 * Re-encodes a video file's picture as H.264 in an MP4 at a bit rate of quality percent (10..99) of
 * the source's, keeping its size, frame rate and rotation; the first audio track is copied
 * unchanged after the picture. Decoded frames go from the decoder straight into the encoder's input
 * Surface, so no pixels pass through app memory. transcode blocks, so call it off the main thread.
 * Any failure throws and may leave a partial dst; MediaCompressor then deletes it and trims the
 * source instead.
 */
package com.galsavan.forum.util

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.view.Surface
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

object VideoTranscoder {

    private const val OUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC
    /**
     * Each dequeue waits at most 10 ms, so one pass of the loop below feeds the decoder, drains
     * the decoder and drains the encoder without blocking long on any one of them.
     */
    private const val TIMEOUT_US = 10_000L

    fun transcode(src: File, dst: File, quality: Int) {
        val extractor = MediaExtractor()
        // Decoder, encoder, surface and muxer start as null and are set only once created, so the
        // finally block releases just what exists when a step fails part way.
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        var surface: Surface? = null
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(src.absolutePath)
            val video = trackOf(extractor, "video/") ?: throw IOException("no video track")
            val audio = trackOf(extractor, "audio/")
            val inFormat = extractor.getTrackFormat(video)
            // A missing duration gives 0, which makes the bit-rate estimate below fall through to
            // the fixed 4 Mbit/s.
            val durationUs = if (inFormat.containsKey(MediaFormat.KEY_DURATION)) inFormat.getLong(MediaFormat.KEY_DURATION) else 0L
            // 源码率：轨道自带的，否则按文件大小与时长估算
            val srcBitRate = when {
                inFormat.containsKey(MediaFormat.KEY_BIT_RATE) -> inFormat.getInteger(MediaFormat.KEY_BIT_RATE).toLong()
                // The estimate uses the whole file's length, audio and container included; for
                // example, 50,000,000 bytes over 100,000,000 µs gives 50,000,000 × 8 × 1,000,000 /
                // 100,000,000 = 4,000,000 bit/s.
                durationUs > 0L -> src.length() * 8L * 1_000_000L / durationUs
                else -> 4_000_000L
            }
            // Quality is clamped to 10..99 and the result to at least 100,000 and at most
            // Int.MAX_VALUE; for example, 4,000,000 at quality 60 gives 2,400,000, and quality 5
            // is treated as 10, giving 400,000.
            val bitRate = (srcBitRate * quality.coerceIn(10, 99) / 100L).coerceIn(100_000L, Int.MAX_VALUE.toLong()).toInt()
            // getInteger throws when the key is absent or not an integer, and either case falls
            // back to 30 fps.
            val frameRate = runCatching { inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) }.getOrDefault(30)
            val outFormat = MediaFormat.createVideoFormat(
                OUT_MIME, inFormat.getInteger(MediaFormat.KEY_WIDTH), inFormat.getInteger(MediaFormat.KEY_HEIGHT)
            ).apply {
                // Surface colour format is required because the encoder's frames arrive through
                // the input Surface made below, not through byte buffers.
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
            }
            val enc = MediaCodec.createEncoderByType(OUT_MIME).also { encoder = it }
            enc.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // createInputSurface must come after configure and before start, so this order cannot
            // change.
            val input = enc.createInputSurface().also { surface = it }
            enc.start()
            // A track format without a MIME type throws here, which fails the whole transcode.
            val dec = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME)!!).also { decoder = it }
            // The decoder would turn frames into the encoder's unturned size; the muxer's hint turns them once.
            val rotation = if (inFormat.containsKey(MediaFormat.KEY_ROTATION)) inFormat.getInteger(MediaFormat.KEY_ROTATION) else 0
            inFormat.setInteger(MediaFormat.KEY_ROTATION, 0)
            // Passing the encoder's input Surface makes every rendered decoder frame an encoder
            // input frame.
            dec.configure(inFormat, input, null, 0)
            dec.start()
            val mux = MediaMuxer(dst.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).also { muxer = it }
            if (rotation != 0) mux.setOrientationHint(rotation)

            extractor.selectTrack(video)
            val decInfo = MediaCodec.BufferInfo()
            val encInfo = MediaCodec.BufferInfo()
            var inputDone = false
            var decodeDone = false
            // Both stay -1 until the encoder reports its output format; until then no video sample
            // is written, because the muxer has not started.
            var outVideo = -1
            var outAudio = -1
            while (true) {
                if (!inputDone) {
                    val i = dec.dequeueInputBuffer(TIMEOUT_US)
                    if (i >= 0) {
                        // A negative count means the video track is exhausted, which becomes the
                        // decoder's end-of-stream buffer.
                        val n = extractor.readSampleData(dec.getInputBuffer(i)!!, 0)
                        if (n < 0) {
                            dec.queueInputBuffer(i, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            // The sample's presentation time travels with the frame through the
                            // Surface, so output timing follows the source.
                            dec.queueInputBuffer(i, 0, n, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                if (!decodeDone) {
                    val o = dec.dequeueOutputBuffer(decInfo, TIMEOUT_US)
                    if (o >= 0) {
                        // 渲染即送进编码器的输入 Surface
                        dec.releaseOutputBuffer(o, decInfo.size > 0)
                        // Decoder end of stream is passed on with signalEndOfInputStream; the
                        // encoder then emits its own end-of-stream buffer, which is the only way
                        // the loop ends.
                        if (decInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            enc.signalEndOfInputStream()
                            decodeDone = true
                        }
                    }
                }
                // Other negative results, such as try-again-later, fall through, and the loop
                // polls again.
                val e = enc.dequeueOutputBuffer(encInfo, TIMEOUT_US)
                if (e == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // 所有轨道须在 start 前加入
                    outVideo = mux.addTrack(enc.outputFormat)
                    // The audio track is added now because a started MediaMuxer accepts no new
                    // tracks; its source format is reused, so the audio is not re-encoded.
                    if (audio != null) outAudio = mux.addTrack(extractor.getTrackFormat(audio))
                    mux.start()
                } else if (e >= 0) {
                    // Codec-config data already reaches the muxer inside enc.outputFormat, so it
                    // is zeroed here rather than written as a sample.
                    if (encInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) encInfo.size = 0
                    if (encInfo.size > 0 && outVideo >= 0) {
                        val buf = enc.getOutputBuffer(e)!!
                        buf.position(encInfo.offset)
                        buf.limit(encInfo.offset + encInfo.size)
                        mux.writeSampleData(outVideo, buf, encInfo)
                    }
                    enc.releaseOutputBuffer(e, false)
                    if (encInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            }

            // Audio is written only after all video; the extractor read the video to its end, so
            // it is switched to the audio track and rewound to the start.
            if (audio != null && outAudio >= 0) {
                extractor.unselectTrack(video)
                extractor.selectTrack(audio)
                extractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                // One 1 MiB buffer is reused for every audio sample, each read at offset 0.
                val buf = ByteBuffer.allocate(1024 * 1024)
                while (true) {
                    val n = extractor.readSampleData(buf, 0)
                    if (n < 0) break
                    // Each sample keeps its own size, time and sync flags from the extractor.
                    encInfo.set(0, n, extractor.sampleTime, extractor.sampleFlags)
                    mux.writeSampleData(outAudio, buf, encInfo)
                    extractor.advance()
                }
            }
            // Only stop finalizes the MP4; a throw before it leaves dst unfinished.
            mux.stop()
        } finally {
            // Each release step is wrapped on its own, so one failing release does not skip the
            // ones after it.
            runCatching { decoder?.stop() }
            runCatching { decoder?.release() }
            runCatching { encoder?.stop() }
            runCatching { encoder?.release() }
            runCatching { surface?.release() }
            runCatching { muxer?.release() }
            runCatching { extractor.release() }
        }
    }

    /**
     * Returns the first track whose MIME type starts with the prefix, or null when no track
     * matches.
     */
    private fun trackOf(extractor: MediaExtractor, prefix: String): Int? =
        (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME).orEmpty().startsWith(prefix)
        }
}
