/*
 * What the app keeps about the server across launches, in private shared preferences
 * "galsavan_config": the remote Config from config.get (as Gson JSON), this install's device id
 * (made once), the rotating index of the built-in splash image and the offset between the server's
 * clock and the device's. init must run once (the Application does it); until then, reads give the
 * defaults of an empty Config and nothing is stored.
 */
package com.galsavan.forum.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.UUID

object AppConfig {
    private const val PREF = "galsavan_config"
    private const val KEY_CONFIG = "remote_config"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_SPLASH_INDEX = "splash_index"
    private const val KEY_TIME_OFFSET = "server_time_offset"

    /** The api_version this client speaks; a server reporting an older one is outdated. */
    const val API_VERSION = "1.0.0"

    private const val SPLASH_COUNT = 3

    private var prefs: SharedPreferences? = null
    private val gson = Gson()

    @Volatile private var config = Config()
    @Volatile private var deviceIdCache: String? = null
    @Volatile private var timeOffset = 0L
    private var splashIndex = 0

    fun init(context: Context) {
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // Corrupt or incompatible JSON is dropped and the defaults stay.
        config = p.getString(KEY_CONFIG, null)?.let {
            try {
                gson.fromJson(it, Config::class.java)
            } catch (_: Exception) {
                null
            }
        } ?: Config()
        timeOffset = p.getLong(KEY_TIME_OFFSET, 0L)
        splashIndex = p.getInt(KEY_SPLASH_INDEX, 0).mod(SPLASH_COUNT)
        // An id made before init was never stored; from now on the stored one counts.
        deviceIdCache = null
        prefs = p
    }

    /** Keeps the Config that config.get answered, for this run and the next launches. */
    fun saveRemoteConfig(config: Config) {
        this.config = config
        prefs?.edit()?.putString(KEY_CONFIG, gson.toJson(config))?.apply()
    }

    // ===== 设备 =====
    /** A random id made on first use and kept for the life of the install. */
    val deviceId: String
        @Synchronized get() {
            deviceIdCache?.let { return it }
            val p = prefs
            val id = p?.getString(KEY_DEVICE_ID, null)?.takeIf { it.isNotEmpty() }
                ?: UUID.randomUUID().toString().replace("-", "").also { p?.edit()?.putString(KEY_DEVICE_ID, it)?.apply() }
            deviceIdCache = id
            return id
        }

    // ===== 启动页 =====
    /** A null splash_enabled (not sent by the server) means the splash shows. */
    val splashEnabled: Boolean get() = config.splashEnabled ?: true

    val splashDuration: Long get() = config.splashDuration.toLong()

    val splashImage: String get() = config.splashImage

    /** Each read gives the next built-in splash image, 0, 1, 2, 0, …, continuing across launches. */
    val nextSplashIndex: Int
        @Synchronized get() {
            val index = splashIndex
            splashIndex = (index + 1) % SPLASH_COUNT
            prefs?.edit()?.putInt(KEY_SPLASH_INDEX, splashIndex)?.apply()
            return index
        }

    // ===== 功能开关 / 登录页 / 主题 =====
    val featureRegister: Boolean get() = config.features.register

    val loginIconAvatar: String get() = config.loginIcons.avatar
    val loginIconQq: String get() = config.loginIcons.qq
    val loginIconSms: String get() = config.loginIcons.sms

    val themePrimary: String get() = config.theme.primary
    val themeAccent: String get() = config.theme.accent

    // ===== 积分 =====
    val creditSettings: List<CreditSetting> get() = config.credits
    val creditRules: List<CreditRule> get() = config.creditRules
    val creditTip: CreditTipConfig get() = config.creditTip

    // ===== 内容 =====
    val appSource: AppSource get() = config.appSource

    /** The smileys of the config and their groups (the tabs of the smiley panel). */
    val smileys: List<Smiley> get() = config.smileys
    val smileyTypes: List<SmileyType> get() = config.smileyTypes

    /** The image url of a smiley code such as {:1_1:}, or "" when the config has no such smiley. */
    fun smileyUrl(code: String): String = config.smileys.firstOrNull { it.code == code }?.url.orEmpty()

    /**
     * True when the server reports an api_version older than API_VERSION; a server that reports
     * none (or no config yet) does not count as outdated.
     */
    val serverOutdated: Boolean
        get() {
            val server = config.apiVersion.trim()
            return server.isNotEmpty() && compareVersions(server, API_VERSION) < 0
        }

    // ===== 服务器时间 =====
    /** Keeps the offset of the server's clock (epoch seconds, from a reply's server_time) from ours. */
    fun updateServerTime(serverTime: Long) {
        val offset = serverTime - System.currentTimeMillis() / 1000
        if (offset == timeOffset) return
        timeOffset = offset
        prefs?.edit()?.putLong(KEY_TIME_OFFSET, offset)?.apply()
    }

    /** Now in epoch seconds on the server's clock, as far as the last server_time tells. */
    fun serverNow(): Long = System.currentTimeMillis() / 1000 + timeOffset

    // Compares dotted versions number by number ("1.10.0" > "1.9"); a non-numeric part counts as 0.
    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
