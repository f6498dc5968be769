/*
 * Stand-in for the outside speech-voice service (network text-to-speech), which can't be had here:
 * the text goes by POST to the stand-in endpoint <server>/voice/tts (served by the stub server,
 * which answers with WAV audio computed from the text), and the audio is played through Android's
 * MediaPlayer. Voice and speed come from SettingsPrefs. The download runs on a background thread;
 * playback and every state change (onState) happen on the main thread. Failures go to onDiagnostic
 * as a short code; readLastTrace tells the last step reached. VoiceService (the HTTP call) and
 * VoicePlayback (the MediaPlayer) serve AudioDramaEngine as well.
 */
package com.galsavan.forum.ui.thread

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.galsavan.forum.data.ApiClient
import com.galsavan.forum.util.SettingsPrefs
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.concurrent.Executors

/** The voice stand-in's HTTP call, shared by both engines: POST JSON, get audio bytes into a file. */
internal object VoiceService {
    val io = Executors.newSingleThreadExecutor { r -> Thread(r, "voice").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    /** Runs [block] on the main thread: at once when already there, else posted. */
    fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
    }

    fun fetch(path: String, body: JsonObject, out: File): File {
        val request = Request.Builder().url(ApiClient.baseUrl + path)
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        ApiClient.okHttp.newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) throw IllegalStateException("http ${resp.code}")
            out.writeBytes(resp.body!!.bytes())
        }
        return out
    }
}

/** The MediaPlayer both engines play their audio through: start a file, pause or resume, release. */
internal class VoicePlayback(private val onState: (PostSpeechPlayer.State) -> Unit) {
    private var player: MediaPlayer? = null

    val active: Boolean get() = player != null

    /** Plays [file], [onDone] when it ends; a failure releases the player and goes to [onFail]. */
    fun play(file: File, onDone: () -> Unit, onFail: (Exception) -> Unit) {
        try {
            val mp = MediaPlayer()
            player = mp
            mp.setDataSource(file.path)
            mp.setOnCompletionListener { onDone() }
            mp.prepare()
            mp.start()
            onState(PostSpeechPlayer.State.SPEAKING)
        } catch (e: Exception) {
            release()
            onFail(e)
        }
    }

    fun togglePause() {
        val mp = player ?: return
        if (mp.isPlaying) { mp.pause(); onState(PostSpeechPlayer.State.PAUSED) }
        else { mp.start(); onState(PostSpeechPlayer.State.SPEAKING) }
    }

    fun release() { player?.release(); player = null }
}

class NetworkTtsEngine(
    context: Context,
    private val onState: (PostSpeechPlayer.State) -> Unit,
    private val onDiagnostic: (String) -> Unit,
) {
    private val appContext = context.applicationContext
    private val playback = VoicePlayback(onState)
    @Volatile private var trace = ""
    @Volatile private var crash = ""
    @Volatile private var generation = 0

    fun speak(text: String) {
        stop()
        val gen = ++generation
        trace = "START"
        onState(PostSpeechPlayer.State.PREPARING)
        VoiceService.io.execute {
            try {
                trace = "FETCH"
                val body = JsonObject().apply {
                    addProperty("text", text)
                    addProperty("voice", SettingsPrefs.ttsVoice(appContext))
                    addProperty("speed", SettingsPrefs.ttsSpeedToApi(appContext))
                }
                val file = VoiceService.fetch("voice/tts", body, File(appContext.cacheDir, "tts.wav"))
                VoiceService.onMain { if (gen == generation) play(file, gen) }
            } catch (e: Exception) {
                VoiceService.onMain { if (gen == generation) fail(e) }
            }
        }
    }

    private fun fail(e: Exception) {
        crash = e.stackTraceToString()
        onDiagnostic(e.message ?: e.javaClass.simpleName)
        onState(PostSpeechPlayer.State.UNAVAILABLE)
    }

    private fun play(file: File, gen: Int) {
        trace = "PLAY"
        playback.play(file, {
            if (gen == generation) { trace = "DONE"; playback.release(); onState(PostSpeechPlayer.State.IDLE) }
        }, ::fail)
    }

    fun togglePause() = playback.togglePause()

    fun stop() {
        generation++
        val had = playback.active
        playback.release()
        if (had || trace == "FETCH") onState(PostSpeechPlayer.State.IDLE)
    }

    fun shutdown() = stop()

    fun readLastTrace(): String = trace

    fun consumeCrashTrace(): String = crash.also { crash = "" }
}
