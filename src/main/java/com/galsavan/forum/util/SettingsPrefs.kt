/*
 * Reads and writes app settings in one private preferences file, and exposes the key names so
 * other code can store its own switches through bool and setBool. Numeric settings are clamped on
 * both write and read, so a value stored out of range by other code still comes back inside the
 * allowed span.
 */
package com.galsavan.forum.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 【设置 · 本地偏好】轻量 SharedPreferences 读写。
 * - TTS 朗读：TTS_DIALOGUE 默认开、TTS_VOICE 默认音色 2、TTS_SPEED 默认 0.8f；
 *   ttsSpeedToApi：≤0.6→-2、≤0.8→-1、≤1→0、≤1.2→1、≤1.5→2、其余→6。
 * - 其余开关沿用 setBool/bool。
 */
object SettingsPrefs {

    const val PREF = "galsavan_settings"

    // key 常量
    const val KEY_NOTIFY_REPLY = "notify_reply"
    const val KEY_NOTIFY_LIKE = "notify_like"
    const val KEY_NOTIFY_FAVORITE = "notify_favorite"
    const val KEY_NOTIFY_PM = "notify_pm"
    const val KEY_NOTIFY_SYSTEM = "notify_system"
    const val KEY_AUTOPLAY = "autoplay"
    const val KEY_WIFI_IMAGE = "wifi_only_image"
    const val KEY_ALLOW_SEARCH = "allow_search"
    const val KEY_HIDE_ONLINE = "hide_online"
    const val KEY_SHOW_SIGNATURE = "show_signature"
    const val KEY_FONT_SCALE = "font_scale"
    const val KEY_FEEDBACK = "feedback_last"

    // ── 朗读偏好 ──
    const val KEY_TTS_DIALOGUE = "tts_dialogue"   // 对话朗读开关（默认开）
    const val KEY_TTS_VOICE = "tts_voice"         // 音色（1~2，默认 2）
    const val KEY_TTS_SPEED = "tts_speed"         // 语速（0.6~2.0，默认 0.8f）

    fun ttsDialogue(context: Context): Boolean = bool(context, KEY_TTS_DIALOGUE, true)
    fun setTtsDialogue(context: Context, value: Boolean) = setBool(context, KEY_TTS_DIALOGUE, value)

    /**
     * Clamping on read as well as on write keeps a stored 0 or 5 from escaping the 1–2 range.
     */
    fun ttsVoice(context: Context): Int = prefs(context).getInt(KEY_TTS_VOICE, 2).coerceIn(1, 2)
    fun setTtsVoice(context: Context, value: Int) { prefs(context).edit().putInt(KEY_TTS_VOICE, value.coerceIn(1, 2)).apply() }

    fun ttsSpeed(context: Context): Float = prefs(context).getFloat(KEY_TTS_SPEED, 0.8f).coerceIn(0.6f, 2.0f)
    fun setTtsSpeed(context: Context, value: Float) { prefs(context).edit().putFloat(KEY_TTS_SPEED, value.coerceIn(0.6f, 2.0f)).apply() }

    /** 把语速偏好分档映射为 TTS 接口的 speed 参数。 */
    fun ttsSpeedToApi(context: Context): Float = when {
        // Each branch rereads the stored speed, and the first threshold it fits wins. So 1.1 fails
        // the first three checks and maps to 1, and anything above 1.5 maps to 6.
        ttsSpeed(context) <= 0.6f -> -2f
        ttsSpeed(context) <= 0.8f -> -1f
        ttsSpeed(context) <= 1.0f -> 0f   // (0.8, 1.0] → 0
        ttsSpeed(context) <= 1.2f -> 1f
        ttsSpeed(context) <= 1.5f -> 2f
        else -> 6f
    }

    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    fun bool(context: Context, key: String, default: Boolean): Boolean =
        prefs(context).getBoolean(key, default)

    /**
     * apply writes to disk asynchronously, but the new value is visible to the next read through
     * the same preferences at once.
     */
    fun setBool(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    /**
     * Defaults to 1.0 and clamps to 0.85–1.3, so a stored 2.0 reads back as 1.3.
     */
    fun fontScale(context: Context): Float =
        prefs(context).getFloat(KEY_FONT_SCALE, 1.0f).coerceIn(0.85f, 1.3f)

    fun setFontScale(context: Context, value: Float) {
        prefs(context).edit().putFloat(KEY_FONT_SCALE, value.coerceIn(0.85f, 1.3f)).apply()
    }
}
