/*
 * Stores game settings in one private SharedPreferences file. Each setting is a getter/setter pair
 * on a fixed key with a default. Integer settings are clamped both when written and when read, so
 * an out-of-range stored value never reaches callers. Writes go through apply(), which updates
 * memory at once and saves to disk asynchronously.
 */
package com.galsavan.forum.ui.game

import android.content.Context
import android.content.SharedPreferences

/** 游戏偏好持久化（各游戏统一读写） */
object GamePrefs {
    private const val FILE = "zt_game_prefs"

    private fun sp(c: Context) = c.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    private const val K_SOUND = "tetris_sound_v2"
    fun sound(c: Context): Boolean = sp(c).getBoolean(K_SOUND, true)
    fun setSound(c: Context, v: Boolean) = sp(c).edit().putBoolean(K_SOUND, v).apply()

    private const val K_GLOW = "tetris_glow"
    fun glow(c: Context): Boolean = sp(c).getBoolean(K_GLOW, true)
    fun setGlow(c: Context, v: Boolean) = sp(c).edit().putBoolean(K_GLOW, v).apply()

    private const val K_SKIN = "tetris_skin"
    /**
     * Defaults to 0. A stored 5 reads back as 2, and setSkin(−1) stores 0.
     */
    fun skin(c: Context): Int = sp(c).getInt(K_SKIN, 0).coerceIn(0, 2)
    fun setSkin(c: Context, v: Int) = sp(c).edit().putInt(K_SKIN, v.coerceIn(0, 2)).apply()

    private const val K_BLOCK = "tetris_block"
    fun block(c: Context): Int = sp(c).getInt(K_BLOCK, 0).coerceIn(0, 2)
    fun setBlock(c: Context, v: Int) = sp(c).edit().putInt(K_BLOCK, v.coerceIn(0, 2)).apply()

    private const val K_LLK_SOUND = "llk_sound_v2"
    fun llkSound(c: Context): Boolean = sp(c).getBoolean(K_LLK_SOUND, true)
    fun setLlkSound(c: Context, v: Boolean) = sp(c).edit().putBoolean(K_LLK_SOUND, v).apply()

    // 棋牌类音效开关，默认开
    private const val K_BOARD_SOUND = "board_sound_v2"
    fun boardSound(c: Context): Boolean = sp(c).getBoolean(K_BOARD_SOUND, true)
    fun setBoardSound(c: Context, v: Boolean) = sp(c).edit().putBoolean(K_BOARD_SOUND, v).apply()

    // 连连看：关卡进度，范围 1..TOTAL_LEVELS
    const val TOTAL_LEVELS = 50

    private const val K_LLK_LEVEL = "llk_level"
    /**
     * Defaults to 1 and is clamped to 1..50, so setLlkLevel(0) stores 1 and setLlkLevel(60) stores
     * 50.
     */
    fun llkLevel(c: Context): Int = sp(c).getInt(K_LLK_LEVEL, 1).coerceIn(1, TOTAL_LEVELS)
    fun setLlkLevel(c: Context, v: Int) = sp(c).edit().putInt(K_LLK_LEVEL, v.coerceIn(1, TOTAL_LEVELS)).apply()

    private const val K_LLK_BEST = "llk_best"
    /**
     * Uses its own key with the same range and default. Nothing here ties it to llkLevel.
     */
    fun llkBest(c: Context): Int = sp(c).getInt(K_LLK_BEST, 1).coerceIn(1, TOTAL_LEVELS)
    fun setLlkBest(c: Context, v: Int) = sp(c).edit().putInt(K_LLK_BEST, v.coerceIn(1, TOTAL_LEVELS)).apply()
}
