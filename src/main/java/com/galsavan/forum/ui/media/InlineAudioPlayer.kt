/*
 * Plays one audio URL at a time inside a post's media card and turns that card's preview into a
 * title, toggle button, seek bar and time label. playOrToggle is the entry point: for the card
 * already bound it pauses or resumes, otherwise play calls stop to tear down the previous player
 * and card, then prepares a new MediaPlayer asynchronously. The shared state (player, card,
 * prepared, tracking, ticker) is cleared together in stop. Every MediaPlayer listener first checks
 * that its player is still the current one, so callbacks from a replaced player do nothing. A
 * main-looper ticker refreshes progress while audio plays, and on failure the URL is handed to
 * MediaRouter.open.
 */
package com.galsavan.forum.ui.media

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import com.galsavan.forum.R
import com.galsavan.forum.databinding.ItemMediaCardBinding
import com.galsavan.forum.util.toast
import java.util.Locale

/**
 * 帖子内的“单例”原生音频播放器：同一时刻只播放一个，播放后在卡片显示拖动条，可暂停/拖动。
 */
object InlineAudioPlayer {
    /**
     * Bound to the main looper, so ticker runs update views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    private var card: ItemMediaCardBinding? = null
    private var activeUrl: String = ""
    private var activeTitle: String = ""
    /**
     * True only after onPrepared for the current player; until then toggle, seeking and
     * duration/position reads are skipped.
     */
    private var prepared = false
    /**
     * Set while the user drags the seek bar, so periodic updates don't move the thumb under the
     * finger.
     */
    private var tracking = false
    private var ticker: Runnable? = null

    /**
     * Compares by reference, so a different binding instance counts as inactive even if it shows
     * the same post.
     */
    fun isActive(target: ItemMediaCardBinding?): Boolean =
        target != null && target === card && player != null

    /** 该卡片正在使用播放器时切换暂停/继续，否则开始播放。 */
    fun playOrToggle(target: ItemMediaCardBinding, url: String, title: String = "") {
        if (isActive(target)) {
            toggle()
        } else {
            play(target, url, title)
        }
    }

    private fun play(target: ItemMediaCardBinding, url: String, title: String) {
        // Runs before any state is set, so only one player exists and the previously bound card is
        // restored to its idle look.
        stop()
        val ctx = target.root.context
        card = target
        activeUrl = url
        activeTitle = title.ifEmpty { ctx.getString(R.string.media_audio_unnamed) }
        prepared = false
        // Shows the audio controls at once with 00:00 times, since prepared is still false.
        showControls(playing = false, loading = true)

        val mp = MediaPlayer()
        player = mp
        try {
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build(),
            )
            mp.setDataSource(url)
            mp.setOnPreparedListener {
                // A callback from a player that stop already replaced is ignored.
                if (player !== mp) return@setOnPreparedListener
                prepared = true
                mp.start()
                showControls(playing = true)
                startTicker()
            }
            mp.setOnCompletionListener {
                if (player !== mp) return@setOnCompletionListener
                stop()
            }
            mp.setOnErrorListener { _, _, _ ->
                if (player !== mp) return@setOnErrorListener true
                // Captured before stop, which resets activeUrl to an empty string.
                val failedUrl = activeUrl
                stop()
                // 原生播放失败：提示并交给 MediaRouter 打开
                ctx.toast(R.string.media_audio_failed)
                MediaRouter.open(ctx, failedUrl)
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            val failedUrl = activeUrl
            stop()
            ctx.toast(R.string.media_audio_failed)
            MediaRouter.open(ctx, failedUrl)
            return
        }
        // Bound after prepareAsync is queued; until onPrepared the handlers do nothing because
        // prepared is false.
        bindControls()
    }

    private fun toggle() {
        val mp = player ?: return
        // Taps while still preparing are ignored.
        if (!prepared) return
        if (mp.isPlaying) {
            mp.pause()
            stopTicker()
            showControls(playing = false)
        } else {
            mp.start()
            showControls(playing = true)
            startTicker()
        }
    }

    private fun bindControls() {
        val c = card ?: return
        c.ivAudioToggle.setOnClickListener { toggle() }
        c.sbAudio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek; progress set by the ticker or showControls would otherwise
                // seek the player back to its own position.
                if (!fromUser) return
                val mp = player ?: return
                if (!prepared) return
                mp.seekTo(progress)
            }

            override fun onStartTrackingTouch(sb: SeekBar?) {
                tracking = true
            }

            override fun onStopTrackingTouch(sb: SeekBar?) {
                tracking = false
                val mp = player ?: return
                // Seeks once more on release to the final thumb position.
                if (prepared) mp.seekTo(sb?.progress ?: 0)
            }
        })
    }

    private fun showControls(playing: Boolean, loading: Boolean = false) {
        val c = card ?: return
        c.videoHost.visibility = View.GONE
        c.videoHost.removeAllViews()
        c.audioHost.visibility = View.VISIBLE
        c.ivPlay.visibility = View.GONE
        c.tvPlayHint.visibility = View.GONE
        c.tvAudioTitle.text = activeTitle
        c.tvAudioTitle.contentDescription = c.root.context.getString(R.string.media_audio_song, activeTitle)
        c.ivAudioToggle.setImageResource(
            if (playing) R.drawable.ic_pause_bars else R.drawable.ic_play_triangle,
        )
        c.ivAudioToggle.contentDescription = c.root.context.getString(
            if (playing) R.string.media_audio_pause else R.string.media_audio_play,
        )
        val mp = player
        // Clamps a negative duration (such as -1 when the length is unknown) to 0. The bar's max
        // is at least 1, so with dur 0 the max is 1 and pos is capped at 1.
        val dur = if (prepared && mp != null) mp.duration.coerceAtLeast(0) else 0
        val pos = if (prepared && mp != null) {
            mp.currentPosition.coerceAtLeast(0).coerceAtMost(dur.coerceAtLeast(1))
        } else 0
        c.sbAudio.max = dur.coerceAtLeast(1)
        if (!tracking) c.sbAudio.progress = pos
        c.tvAudioTime.text = c.root.context.getString(
            R.string.media_audio_time,
            mmss(pos),
            mmss(dur),
        )
    }

    private fun startTicker() {
        // Cancels any earlier loop so only one runnable keeps reposting.
        stopTicker()
        val r = object : Runnable {
            override fun run() {
                val mp = player
                val c = card
                // Ends the loop without reposting once stop has cleared the player or card.
                if (mp == null || c == null) return
                if (prepared) {
                    val dur = mp.duration.coerceAtLeast(0)
                    val pos = mp.currentPosition.coerceAtLeast(0).coerceAtMost(dur.coerceAtLeast(1))
                    c.sbAudio.max = dur.coerceAtLeast(1)
                    if (!tracking) c.sbAudio.progress = pos
                    c.tvAudioTime.text = c.root.context.getString(
                        R.string.media_audio_time,
                        mmss(pos),
                        mmss(dur),
                    )
                }
                // Reposts every 400 ms only while playing; after a pause the last run leaves the
                // final position shown.
                if (mp.isPlaying) {
                    handler.postDelayed(this, 400L)
                }
            }
        }
        ticker = r
        handler.post(r)
    }

    private fun stopTicker() {
        ticker?.let { handler.removeCallbacks(it) }
        ticker = null
    }

    private fun mmss(ms: Int): String {
        // Example: 125400 ms gives 125 s and "02:05". Minutes don't wrap into hours, so 3,600,000
        // ms shows "60:00".
        val s = (ms.coerceAtLeast(0)) / 1000
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60)
    }

    /**
     * Can be called when nothing is active, because every step tolerates a null player or card.
     */
    fun stop() {
        stopTicker()
        val mp = player
        // Cleared before release, so any late callback from this player fails its player !== mp
        // check.
        player = null
        prepared = false
        tracking = false
        if (mp != null) {
            // Each teardown call is wrapped on its own, so an exception from stop on an unprepared
            // player still lets reset and release run.
            try { mp.stop() } catch (_: Exception) {}
            try { mp.reset() } catch (_: Exception) {}
            try { mp.release() } catch (_: Exception) {}
        }
        // Returns the card to its idle preview and detaches the listeners that would call back
        // into this object.
        card?.let { c ->
            c.audioHost.visibility = View.GONE
            c.videoHost.removeAllViews()
            c.videoHost.visibility = View.GONE
            c.ivPlay.visibility = View.VISIBLE
            c.tvPlayHint.visibility = View.VISIBLE
            c.tvPlayHint.setText(R.string.media_card_hint)
            c.ivAudioToggle.setOnClickListener(null)
            c.sbAudio.setOnSeekBarChangeListener(null)
            c.sbAudio.progress = 0
            c.tvAudioTime.text = ""
            c.tvAudioTitle.text = ""
        }
        card = null
        activeUrl = ""
        activeTitle = ""
    }
}
