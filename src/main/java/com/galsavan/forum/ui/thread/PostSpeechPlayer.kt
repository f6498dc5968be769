/*
 * Routes playback between a text-to-speech engine and a recorded-voice engine, which is created on
 * first use, and passes only the active engine's state changes to one callback. A volatile mode
 * flag, set before each speak call, decides which engine's states get through and which engine
 * togglePause reaches. The companion Host keeps one process-wide player built from the application
 * context. attach rebinds the UI callbacks and replays the last state, detachView only clears
 * callbacks, stopForLeave stops playback, and shutdownGlobal drops the player so the next attach
 * builds a new one.
 */
package com.galsavan.forum.ui.thread

import android.content.Context

/**
 * 多来源播放统括：TTS（见 [NetworkTtsEngine]）与真人录音（见 [AudioDramaEngine]）。
 *
 * 默认 [speak] 走 TTS；[speakDrama] 按帖子 tid 走真人。
 *
 * ## 引擎句柄：[Host]（进程 Application 作用域）
 *
 * 播放器句柄由 [Host] 懒创建，仅持 applicationContext；
 * 界面退出只解绑回调（[Host.detachView]），离开详情页时 [Host.stopForLeave]。
 */
class PostSpeechPlayer(
    context: Context,
    private val onState: (State) -> Unit,
    private val onNoEngine: () -> Unit = {},
) {
    enum class State { IDLE, PREPARING, SPEAKING, PAUSED, UNAVAILABLE }

    // Only the lazily built recorded-voice engine receives this application context.
    private val appContext = context.applicationContext

    /** 最近一次引擎诊断码（调试用）。 */
    var lastDiagnostic: String = ""
        private set

    // 仅在非真人模式下转发 TTS 状态。
    private val engine = NetworkTtsEngine(
        context,
        { s -> if (!audioDramaMode) onState(s) },
        { code -> lastDiagnostic = code },
    )

    /** 真人配音引擎：首次真人朗读时懒创建。 */
    private var dramaEngine: AudioDramaEngine? = null

    /** 当前是否为真人模式；决定转发哪个引擎的状态回调。 */
    @Volatile private var audioDramaMode = false

    /** 当前是否处于真人播放。 */
    val isDramaMode get() = audioDramaMode

    /** 进度回调（已完成, 总数）：仅真人播放触发。 */
    var onDramaProgress: ((Int, Int) -> Unit)? = null

    /** 文章内容朗读（默认）：走 TTS 引擎。 */
    fun speak(text: String) {
        // Cleared before speaking so the TTS engine's states pass through and any late
        // recorded-voice states are dropped.
        audioDramaMode = false
        dramaEngine?.stop()
        engine.speak(text)
    }

    /** 真人朗读：按帖 [tid] 交给真人引擎播放。 */
    fun speakDrama(text: String, tid: Int) {
        // Set before the TTS is stopped, so any state the TTS reports while stopping is filtered
        // out and cannot override the recorded-voice state.
        audioDramaMode = true
        if (dramaEngine == null) {
            dramaEngine = AudioDramaEngine(
                appContext,
                { s -> if (audioDramaMode) onState(s) },
                { pos, total -> onDramaProgress?.invoke(pos, total) },
                { d -> lastDiagnostic = d },
            )
        }
        // 先停 TTS，再由真人引擎播放。
        engine.stop()
        dramaEngine?.speak(text, tid)
    }

    /** 暂停/继续：按当前模式分发。 */
    fun togglePause() {
        if (audioDramaMode) dramaEngine?.togglePause() else engine.togglePause()
    }

    /** 停止播放。 */
    fun stop() {
        engine.stop()
        dramaEngine?.stop()
        // Returns routing to TTS, so a later togglePause goes to the TTS engine.
        audioDramaMode = false
    }

    fun shutdown() {
        engine.shutdown()
        dramaEngine?.shutdown()
        audioDramaMode = false
    }

    /** 读取 TTS 引擎最近的跟踪记录。 */
    fun readLastTrace(): String = engine.readLastTrace()

    /** 取出 TTS 引擎的崩溃跟踪。 */
    fun consumeCrashTrace(): String = engine.consumeCrashTrace()

    // 进程内单例句柄：懒创建，不随界面 shutdown；
    // 仅在离开详情页时打断播放，界面退出时解绑 UI 回调。
    companion object Host {
        /** 进程内单例播放器，首次 attach 时懒创建。 */
        @Volatile private var instance: PostSpeechPlayer? = null

        /** 当前 UI 的状态回调。 */
        @Volatile private var uiState: ((State) -> Unit)? = null

        /** 当前“配置 TTS”回调。 */
        @Volatile private var noEngine: (() -> Unit)? = null

        /** 最近一次播放态：attach 时立即回显给新 UI。 */
        @Volatile private var lastState: State = State.IDLE

        /** 绑定 UI 回调并返回进程单例。 */
        fun attach(
            context: Context,
            onState: (State) -> Unit,
            onNoEngine: () -> Unit,
        ): PostSpeechPlayer {
            // The callbacks are replaced before the player is looked up. The recorded state is
            // then replayed to onState at once, for example SPEAKING when a page reopens during
            // playback.
            uiState = onState
            noEngine = onNoEngine
            // Double-checked locking on the volatile instance: the fast path skips the lock, and
            // the second check stops two racing callers from each building a player.
            val p = instance ?: synchronized(this) {
                // These lambdas read uiState and noEngine when called, so they reach whichever UI
                // attached last, or nothing after detachView. Every state is also stored in
                // lastState.
                instance ?: PostSpeechPlayer(
                    context.applicationContext,
                    { s -> lastState = s; uiState?.invoke(s) },
                    { noEngine?.invoke() },
                ).also { instance = it }
            }
            // 向前台回显一次当前状态。
            onState(lastState)
            return p
        }

        /** 离开 UI 时解绑回调，不影响播放。 */
        fun detachView() {
            uiState = null
            noEngine = null
        }

        /** 离开详情页：停止播放并复位状态。 */
        fun stopForLeave() {
            instance?.stop()
            // Reset here as well, so the next attach replays IDLE even without a state callback
            // from stop.
            lastState = State.IDLE
        }

        /** 当前播放状态。 */
        fun currentState(): State = lastState

        /** 彻底释放单例并清空回调。 */
        fun shutdownGlobal() {
            instance?.shutdown()
            // Cleared so the next attach constructs a fresh player and engines.
            instance = null
            uiState = null
            noEngine = null
            lastState = State.IDLE
        }
    }
}
