/*
 * Stand-in for the outside recorded-voice drama service (真人广播剧), which can't be had here: the
 * first post's text is cut into lines, each line goes by POST to the stand-in endpoint
 * <server>/voice/drama with the thread id and its index (the stub server answers with WAV audio
 * computed from the line), progress is reported as lines are made, and the lines are then played
 * one after another through Android's MediaPlayer. Downloads run on a background thread; playback
 * and the state changes happen on the main thread.
 */
package com.galsavan.forum.ui.thread

import android.content.Context
import android.media.MediaPlayer
import com.galsavan.forum.util.SettingsPrefs
import com.google.gson.JsonObject
import java.io.File

class AudioDramaEngine(
    private val appContext: Context,
    private val onState: (PostSpeechPlayer.State) -> Unit,
    private val onProgress: (Int, Int) -> Unit,
    private val onDiagnostic: (String) -> Unit,
) {
    private var player: MediaPlayer? = null
    @Volatile private var generation = 0

    fun speak(text: String, tid: Int) {
        stop()
        val gen = ++generation
        val lines = text.split(Regex("(?<=[。！？!?\\n])")).map { it.trim() }.filter { it.isNotEmpty() }
        onState(PostSpeechPlayer.State.PREPARING)
        VoiceService.io.execute {
            try {
                val files = lines.mapIndexed { i, line ->
                    if (gen != generation) return@execute
                    val body = JsonObject().apply {
                        addProperty("tid", tid)
                        addProperty("index", i)
                        addProperty("text", line)
                        addProperty("dialogue", SettingsPrefs.ttsDialogue(appContext))
                    }
                    VoiceService.fetch("voice/drama", body, File(appContext.cacheDir, "drama_$i.wav"))
                        .also { onProgress(i + 1, lines.size) }
                }
                VoiceService.onMain { if (gen == generation) playFrom(files, 0, gen) }
            } catch (e: Exception) {
                VoiceService.onMain { if (gen == generation) fail(e) }
            }
        }
    }

    private fun fail(e: Exception) {
        onDiagnostic(e.message ?: e.javaClass.simpleName)
        onState(PostSpeechPlayer.State.UNAVAILABLE)
    }

    private fun playFrom(files: List<File>, index: Int, gen: Int) {
        release()
        if (index >= files.size || gen != generation) {
            if (gen == generation) onState(PostSpeechPlayer.State.IDLE)
            return
        }
        try {
            val mp = MediaPlayer()
            player = mp
            mp.setDataSource(files[index].path)
            mp.setOnCompletionListener { playFrom(files, index + 1, gen) }
            mp.prepare()
            mp.start()
            onState(PostSpeechPlayer.State.SPEAKING)
        } catch (e: Exception) {
            release()
            fail(e)
        }
    }

    fun togglePause() {
        val mp = player ?: return
        if (mp.isPlaying) { mp.pause(); onState(PostSpeechPlayer.State.PAUSED) }
        else { mp.start(); onState(PostSpeechPlayer.State.SPEAKING) }
    }

    private fun release() { player?.release(); player = null }

    fun stop() {
        generation++
        val had = player != null
        release()
        if (had) onState(PostSpeechPlayer.State.IDLE)
    }

    fun shutdown() = stop()
}
