/*
 * Stand-in for the outside recorded-voice drama service (真人广播剧), which can't be had here: the
 * first post's text is cut into lines, each line goes by POST to the stand-in endpoint
 * <server>/voice/drama with the thread id and its index (the stub server answers with WAV audio
 * computed from the line), progress is reported as lines are made, and the lines are then played
 * one after another through Android's MediaPlayer (VoicePlayback). Downloads run on a background
 * thread; playback and the state changes happen on the main thread.
 */
package com.galsavan.forum.ui.thread

import android.content.Context
import com.galsavan.forum.util.SettingsPrefs
import com.google.gson.JsonObject
import java.io.File

class AudioDramaEngine(
    private val appContext: Context,
    private val onState: (PostSpeechPlayer.State) -> Unit,
    private val onProgress: (Int, Int) -> Unit,
    private val onDiagnostic: (String) -> Unit,
) {
    private val playback = VoicePlayback(onState)
    @Volatile private var generation = 0
    private var preparing = false

    fun speak(text: String, tid: Int) {
        stop()
        val gen = ++generation
        val lines = text.split(Regex("(?<=[。！？!?\\n])")).map { it.trim() }.filter { it.isNotEmpty() }
        onState(PostSpeechPlayer.State.PREPARING)
        preparing = true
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
                VoiceService.onMain { if (gen == generation) { preparing = false; playFrom(files, 0, gen) } }
            } catch (e: Exception) {
                VoiceService.onMain { if (gen == generation) { preparing = false; fail(e) } }
            }
        }
    }

    private fun fail(e: Exception) {
        onDiagnostic(e.message ?: e.javaClass.simpleName)
        onState(PostSpeechPlayer.State.UNAVAILABLE)
    }

    private fun playFrom(files: List<File>, index: Int, gen: Int) {
        playback.release()
        if (index >= files.size || gen != generation) {
            if (gen == generation) onState(PostSpeechPlayer.State.IDLE)
            return
        }
        playback.play(files[index], { playFrom(files, index + 1, gen) }, ::fail)
    }

    fun togglePause() = playback.togglePause()

    fun stop() {
        generation++
        val had = playback.active || preparing
        preparing = false
        playback.release()
        if (had) onState(PostSpeechPlayer.State.IDLE)
    }

    fun shutdown() = stop()
}
