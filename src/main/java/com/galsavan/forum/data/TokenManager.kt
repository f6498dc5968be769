/*
 * Stores the login token and the user in private shared preferences, with the user kept as a JSON
 * string. init must run before any other call, because every read and write goes through getPrefs,
 * which otherwise throws IllegalStateException. saveLogin writes both values and clear removes
 * both. All writes use apply, so they reach storage asynchronously.
 */
package com.galsavan.forum.data

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

object TokenManager {
    private const val PREF = "galsavan_token"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER = "user_json"

    private lateinit var prefs: SharedPreferences
    private var initialized = false
    private val gson = Gson()

    fun init(context: Context) {
        // Repeat calls keep the first preferences, and taking the application context avoids
        // holding an activity.
        if (initialized) return
        prefs = context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        initialized = true
    }

    private fun getPrefs(): SharedPreferences {
        check(initialized) { "TokenManager is not initialized" }
        return prefs
    }

    /**
     * An empty stored token reads as null, so isLoggedIn returns false for it.
     */
    fun getToken(): String? = getPrefs().getString(KEY_TOKEN, null)?.takeIf { it.isNotEmpty() }

    fun setToken(value: String?) {
        if (value == null) getPrefs().edit().remove(KEY_TOKEN).apply()
        else getPrefs().edit().putString(KEY_TOKEN, value).apply()
    }

    fun getUser(): User? {
        return getPrefs()
            .getString(KEY_USER, null)
            ?.let {
                // Corrupt or incompatible JSON yields null instead of throwing.
                try {
                    gson.fromJson(it, User::class.java)
                } catch (_: Exception) {
                    null
                }
            }
    }

    fun setUser(value: User?) {
        if (value == null) getPrefs().edit().remove(KEY_USER).apply()
        else getPrefs().edit().putString(KEY_USER, gson.toJson(value)).apply()
    }

    /**
     * Property forms of getToken and getUser/setUser, for callers that write TokenManager.token and
     * TokenManager.user. Their JVM accessors are renamed so they don't clash with those functions.
     */
    val token: String?
        @JvmName("token") get() = getToken()

    var user: User?
        @JvmName("user") get() = getUser()
        @JvmName("user") set(value) = setUser(value)

    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()

    fun saveLogin(data: LoginData) {
        setToken(data.token)
        setUser(data.user)
    }

    fun clear() {
        getPrefs().edit().remove(KEY_TOKEN).remove(KEY_USER).apply()
    }
}
