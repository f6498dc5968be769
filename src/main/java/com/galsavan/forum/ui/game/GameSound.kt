/*
 * The games' sound effects. Its sounds are plain placeholders: short tones generated as 16-bit PCM
 * (one or two notes each, with a fade-out) and played through a static AudioTrack. attach keeps the
 * application context; enabled switches every sound on or off; board plays a board-game event by
 * name (start, turn, place, capture, check, invalid, undo, hint, win, lose, draw); probe plays a
 * short test beep.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import kotlin.math.PI
import kotlin.math.sin

/** 游戏音效（生成的短音作为占位音效） */
object GameSound {
    private const val RATE = 22050

    private var context: Context? = null

    /** 音效总开关 */
    @Volatile
    var enabled: Boolean = true

    /** Each event name maps to its notes as (frequency Hz, length ms). */
    private val BOARD = mapOf(
        "start" to listOf(523 to 90, 784 to 120),
        "turn" to listOf(660 to 70),
        "place" to listOf(440 to 45),
        "capture" to listOf(330 to 60, 220 to 70),
        "check" to listOf(880 to 90, 880 to 90),
        "invalid" to listOf(160 to 120),
        "undo" to listOf(587 to 60, 440 to 60),
        "hint" to listOf(988 to 80),
        "win" to listOf(523 to 100, 659 to 100, 784 to 180),
        "lose" to listOf(392 to 140, 294 to 220),
        "draw" to listOf(440 to 120, 440 to 120),
    )

    private val cache = HashMap<String, ShortArray>()

    fun attach(c: Context) {
        context = c.applicationContext
    }

    /** 棋类事件音；未知名字不出声 */
    fun board(name: String) {
        val notes = BOARD[name] ?: return
        play(name, notes)
    }

    /** 试音 */
    fun probe() = play("probe", listOf(1000 to 60))

    private fun play(key: String, notes: List<Pair<Int, Int>>) {
        if (!enabled || context == null) return
        val pcm = synchronized(cache) { cache.getOrPut(key) { tones(notes) } }
        runCatching {
            val track = AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                .setAudioFormat(AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setTransferMode(AudioTrack.MODE_STATIC)
                .setBufferSizeInBytes(pcm.size * 2)
                .build()
            track.write(pcm, 0, pcm.size)
            // The track frees itself once the last frame has played.
            track.notificationMarkerPosition = pcm.size
            track.setPlaybackPositionUpdateListener(object : AudioTrack.OnPlaybackPositionUpdateListener {
                override fun onMarkerReached(t: AudioTrack) = t.release()
                override fun onPeriodicNotification(t: AudioTrack) = Unit
            })
            track.play()
        }
    }

    /** Sine notes one after another, each fading out over its last third. */
    private fun tones(notes: List<Pair<Int, Int>>): ShortArray {
        val out = ArrayList<Short>()
        for ((freq, ms) in notes) {
            val n = RATE * ms / 1000
            for (i in 0 until n) {
                val fade = if (i > n * 2 / 3) (n - i).toDouble() / (n / 3.0) else 1.0
                out.add((sin(2 * PI * freq * i / RATE) * fade * 0.4 * Short.MAX_VALUE).toInt().toShort())
            }
        }
        return out.toShortArray()
    }
}
