/*
 * Keeps a login session behind the device's biometric check so it can be restored without a
 * password. enroll turns the token and user into JSON, encrypts it with an AES-GCM key held in
 * AndroidKeyStore once a biometric prompt authorizes the cipher, and saves the IV and ciphertext
 * in private preferences; unlock reverses this into a LoginData. Both paths go through
 * authenticate, which picks BiometricPrompt or the older FingerprintManager flow by API level and
 * reports only one outcome. The preferences and the keystore alias are the shared state, and clear
 * wipes both together. keepServerSessionOnLogout returns false until init has run.
 */
package com.galsavan.forum.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.galsavan.forum.R
import com.galsavan.forum.data.LoginData
import com.galsavan.forum.data.User
import java.security.KeyStore
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject

/**
 * "指纹/生物识别一键登录"的设备本地实现。
 *
 * 核心思路：拿到 LoginData 后，把它（token + user）用 Android Keystore 里一把 AES-GCM 密钥加密、
 * 存本机偏好；下次再点指纹即「认证通过 -> 解密 -> 恢复会话」，免用户名和密码。token 不落明文。
 *
 * 安全模型：
 *  - 密钥放 AndroidKeyStore，setUserAuthenticationRequired(true) +（若支持）
 *    setInvalidatedByBiometricEnrollment(true) —— 录入新指纹后该密钥永久失效，新指纹无法再解密。
 *  - 加解密走生物识别提示的 CryptoObject：系统生物识别通过后才放行，AndroidKeyStore
 *    密钥不可被 app 直接导出，token/user 只在解密后到内存。
 *  - 设备无生物识别硬件/未录入 → isAvailable() 为 false。
 */
object BiometricLogin {

    /**
     * All of these keys live in one private preferences file, so clear's edit().clear() removes
     * every one of them at once.
     */
    private const val PREF = "galsavan_biometric"
    private const val KEY_ENABLED = "enabled"
    private const val KEY_USERNAME = "username"
    private const val KEY_TOKEN_FP = "token_fp"
    private const val KEY_IV = "iv"
    private const val KEY_CIPHER = "cipher"

    private const val KEYSTORE = "AndroidKeyStore"
    /**
     * The keystore entry for this alias is shared by enroll and unlock; clear deletes it, so the
     * next enroll always generates a new key.
     */
    private const val ALIAS = "galsavan_biometric_login_v1"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    /**
     * The 128-bit GCM authentication tag is appended to the ciphertext on encrypt and checked on
     * decrypt, so any altered byte makes doFinal throw.
     */
    private const val GCM_TAG_BITS = 128

    private val gson = Gson()

    /** 生物识别原生错误码。 */
    private const val ERR_HW_UNAVAILABLE = 1       // BIOMETRIC_ERROR_HW_UNAVAILABLE
    private const val ERR_NO_BIOMETRICS = 11       // BIOMETRIC_ERROR_NO_BIOMETRICS
    private const val ERR_HW_NOT_PRESENT = 12      // BIOMETRIC_ERROR_HW_NOT_PRESENT
    private const val ERR_NO_DEVICE_CREDENTIAL = 14 // BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL
    private const val ERR_CANCELED = 5             // BIOMETRIC_ERROR_CANCELED
    private const val ERR_USER_CANCELED = 10       // BIOMETRIC_ERROR_USER_CANCELED
    private const val ERR_LOCKOUT = 7              // BIOMETRIC_ERROR_LOCKOUT
    private const val ERR_LOCKOUT_PERMANENT = 9    // BIOMETRIC_ERROR_LOCKOUT_PERMANENT

    /**
     * Only the first context passed to init is kept; later calls change nothing.
     */
    private var appContext: Context? = null

    /** 用 applicationContext 初始化一次，供无 Context 的判定用。 */
    fun init(context: Context) {
        if (appContext != null) return
        appContext = context.applicationContext
    }

    /** 有本地凭据时返回 true，表示退出时应保留服务端会话。 */
    fun keepServerSessionOnLogout(): Boolean {
        // Before init there is no context, so the answer is false whatever is stored.
        val c = appContext ?: return false
        return hasCredential(c)
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /** 设备是否具备可用的生物识别（API 29+ 走 BiometricManager，更低版本看指纹硬件与录入）。 */
    fun isAvailable(context: Context): Boolean {
        return try {
            // From API 29, BIOMETRIC_SUCCESS is required; any other status, or a missing service,
            // reads as unavailable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val bm = context.getSystemService(BiometricManager::class.java)
                bm != null && bm.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
            } else {
                val fm = context.getSystemService(FingerprintManager::class.java)
                fm != null && fm.isHardwareDetected && fm.hasEnrolledFingerprints()
            }
        } catch (e: Throwable) {
            // A failing system-service lookup or query counts as "not available" rather than
            // propagating.
            false
        }
    }

    /** 是否已加密保存过一包本地快照（只判是否存在，不碰系统 Keystore）。 */
    fun hasCredential(context: Context): Boolean {
        val p = prefs(context)
        // A credential counts as present only when both IV and ciphertext are non-empty; a
        // half-written pair counts as none.
        return !p.getString(KEY_IV, null).isNullOrEmpty() && !p.getString(KEY_CIPHER, null).isNullOrEmpty()
    }

    /** 当前是否已启用生物识别登录。 */
    fun isEnabled(context: Context): Boolean {
        val enabled = prefs(context).getBoolean(KEY_ENABLED, false)
        if (!enabled) return false
        if (hasCredential(context)) return true
        // 启用标记与本地密文不一致时清掉，按未启用处理。
        clear(context)
        // Calling isEnabled therefore has a side effect: an enabled flag with no ciphertext wipes
        // the preferences and the key.
        return false
    }

    /** 返回保存的用户名（不存密码）。 */
    fun credentialLabel(context: Context): String = prefs(context).getString(KEY_USERNAME, "") ?: ""

    /**
     * 用户名+密码登录成功后调用：
     *  - 已启用且 token 摘要与用户名都未变 -> 返回 false。
     *  - 已启用但 token/用户已变化 -> 清旧密文，返回 true，表示需要重新 enroll。
     *  - 未启用 -> 返回 false。
     */
    fun onLoginSucceeded(context: Context, data: LoginData): Boolean {
        val p = prefs(context)
        // With the feature off there is nothing to compare, so no re-enroll is requested.
        if (!p.getBoolean(KEY_ENABLED, false)) return false
        // Example: the same username with a new token gives a different digest, so the check
        // fails, the old ciphertext is cleared and true is returned.
        val sameTokenAndUser = (p.getString(KEY_TOKEN_FP, "") ?: "") == tokenDigest(data.token) &&
            credentialLabel(context) == data.user.username
        if (sameTokenAndUser) return false // token 未变 -> 快照仍匹配，无需重录
        clear(context) // token 或用户已变 -> 旧密文作废
        return true
    }

    /** token 的短摘要(SHA-256 的 Base64 前 16 位)，仅作本地"是否需重录"比对。 */
    private fun tokenDigest(token: String): String = try {
        // SHA-256 yields 32 bytes, which Base64 turns into 44 characters; only the first 16 are
        // kept and stored.
        val d = MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8))
        Base64.encodeToString(d, Base64.NO_WRAP).take(16)
    } catch (e: Throwable) {
        ""
    }

    // ---------- Keystore ----------

    private fun keyStore(): KeyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }

    private fun secretKey(): SecretKey {
        // An existing key under ALIAS is reused, so encryption and later decryption use the same
        // key.
        val ks = keyStore()
        (ks.getEntry(ALIAS, null) as? KeyStore.SecretKeyEntry)?.let { return it.secretKey }

        // User authentication is required with no validity window, so the cipher can only run
        // doFinal after a prompt authorizes it through a CryptoObject.
        val builder = KeyGenParameterSpec.Builder(
            ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(true)
        // 录入新指纹后密钥永久失效（API 24+）。
        try { builder.setInvalidatedByBiometricEnrollment(true) } catch (e: Throwable) { /* 不支持则忽略 */ }

        val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
        keyGen.init(builder.build())
        // The generated key stays inside AndroidKeyStore; only a handle is returned.
        return keyGen.generateKey()
    }

    /**
     * No IV is passed, so the provider picks one at init; enroll reads it back from the authorized
     * cipher before saving.
     */
    private fun encryptCipher(): Cipher = Cipher.getInstance(TRANSFORMATION).apply {
        init(Cipher.ENCRYPT_MODE, secretKey())
    }

    /**
     * The saved IV must be the one used at encryption time or the GCM tag check fails; a key
     * invalidated by new enrollment makes this init throw.
     */
    private fun decryptCipher(iv: ByteArray): Cipher = Cipher.getInstance(TRANSFORMATION).apply {
        init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(GCM_TAG_BITS, iv))
    }

    /** 清除偏好。Keystore 删除包进 Throwable 兜底 —— 本地忘记必须一定能成功。 */
    fun clear(context: Context) {
        // Preferences are cleared first and outside the try, so a keystore failure cannot leave
        // stale ciphertext behind.
        prefs(context).edit().clear().apply()
        try {
            val ks = keyStore()
            if (ks.containsAlias(ALIAS)) ks.deleteEntry(ALIAS)
        } catch (e: Throwable) {
            // ignore
        }
    }

    // ---------- 注册 / 解锁 ----------

    /**
     * 用本次拿到的 LoginData 注册生物识别登录。弹一次指纹确认（CryptoObject 把
     * Keystore 密钥"授权"给本次加密，凭据不明文落盘）。
     *  - cb(true, 0) 成功；cb(false, msgRes) 失败/取消，msgRes 为提示文案。
     */
    fun enroll(activity: Activity, data: LoginData, cb: (Boolean, Int) -> Unit) {
        // Returns before any prompt, so the callback fires exactly once with the unavailable
        // message.
        if (!isAvailable(activity)) {
            cb(false, R.string.biometric_not_available); return
        }
        // Clearing before encryptCipher deletes the old key, forcing a new one; if key creation
        // then fails, the old credential is already gone.
        val cipher = try {
            // 先清旧包，再建新密钥。
            clear(activity)
            encryptCipher()
        } catch (e: Throwable) {
            cb(false, R.string.biometric_not_available); return
        }
        // The whole session goes into one JSON string; the user object is nested as
        // Gson-serialized text under "u", which unlock reads back.
        val payload = JSONObject()
            .put("t", data.token)
            .put("u", gson.toJson(data.user))
            .put("id", data.user.uid)
            .put("n", data.user.username)
            .toString()

        authenticate(activity, cipher, R.string.biometric_prompt_enroll_title, { authed ->
            try {
                val bytes = payload.toByteArray(Charsets.UTF_8)
                // doFinal only succeeds on the cipher returned by the prompt, which carries the
                // authorization for this one operation.
                val encrypted = authed.doFinal(bytes)
                // All fields go into a single editor, so flag, IV, ciphertext, username and digest
                // are written together.
                prefs(activity).edit()
                    .putBoolean(KEY_ENABLED, true)
                    .putString(KEY_IV, Base64.encodeToString(authed.iv, Base64.NO_WRAP))
                    .putString(KEY_CIPHER, Base64.encodeToString(encrypted, Base64.NO_WRAP))
                    .putString(KEY_USERNAME, data.user.username)
                    .putString(KEY_TOKEN_FP, tokenDigest(data.token))
                    .apply()
                cb(true, 0)
            } catch (e: Throwable) {
                // Any failure after the prompt leaves no partial credential.
                clear(activity)
                cb(false, R.string.biometric_auth_failed)
            }
        }, { msgRes -> cb(false, msgRes) })
    }

    /**
     * 点击一键登录时调用：弹指纹解锁并解密出 LoginData。
     *  - 成功 -> cb(loginData, 0)
     *  - 没有已存凭据 -> cb(null, R.string.biometric_no_credential)
     *  - 密钥失效/密文损坏 -> 清凭据，cb(null, R.string.biometric_credential_expired)
     *  - 取消/失败 -> cb(null, msgRes)，不清理已存凭据
     */
    fun unlock(activity: Activity, cb: (LoginData?, Int) -> Unit) {
        if (!isAvailable(activity)) {
            cb(null, R.string.biometric_not_available); return
        }
        val p = prefs(activity)
        val ivStr = p.getString(KEY_IV, null)
        val encStr = p.getString(KEY_CIPHER, null)
        // Nothing has been changed yet, so a missing pair reports "no credential" without
        // clearing.
        if (ivStr.isNullOrEmpty() || encStr.isNullOrEmpty()) {
            cb(null, R.string.biometric_no_credential); return
        }
        val cipher = try {
            // The IV was stored with NO_WRAP; DEFAULT decoding also accepts that form.
            decryptCipher(Base64.decode(ivStr, Base64.DEFAULT))
        } catch (e: KeyPermanentlyInvalidatedException) {
            clear(activity); cb(null, R.string.biometric_credential_expired); return
        } catch (e: Throwable) {
            clear(activity); cb(null, R.string.biometric_credential_expired); return
        }
        // Undecodable ciphertext is treated like an invalid key: everything is cleared.
        val encrypted = try {
            Base64.decode(encStr, Base64.DEFAULT)
        } catch (e: Throwable) {
            clear(activity); cb(null, R.string.biometric_credential_expired); return
        }

        authenticate(activity, cipher, R.string.biometric_prompt_login_title, { authed ->
            try {
                // A wrong key or altered data fails the GCM tag check here and lands in the catch
                // below.
                val json = String(authed.doFinal(encrypted), Charsets.UTF_8)
                val o = JSONObject(json)
                val token = o.optString("t")
                val user = gson.fromJson(o.optString("u"), User::class.java)
                // A decrypt that succeeds but has an empty "t" or unparseable "u" still counts as
                // corrupt and is cleared.
                if (token.isEmpty() || user == null) {
                    clear(activity); cb(null, R.string.biometric_credential_expired); return@authenticate
                }
                // Only the token and user come back from the payload; the middle argument is
                // always 0L here.
                cb(LoginData(token, 0L, user), 0)
            } catch (e: Throwable) {
                // 解密/解析失败当作凭据损坏，清掉让用户重新用密码登一次。
                clear(activity); cb(null, R.string.biometric_credential_expired)
            }
        }, { msgRes -> cb(null, msgRes) })
    }

    // ---------- 生物识别提示（CryptoObject 模式） ----------

    private fun authenticate(
        activity: Activity,
        cipher: Cipher,
        titleRes: Int,
        onOk: (Cipher) -> Unit,
        onFail: (Int) -> Unit
    ) {
        // 成功与失败回调合计只触发一次。
        var settled = false
        // A negative-button press and a later error callback could both report; the settled flag
        // lets only the first reach the caller.
        val okOnce: (Cipher) -> Unit = { c -> if (!settled) { settled = true; onOk(c) } }
        val failOnce: (Int) -> Unit = { m -> if (!settled) { settled = true; onFail(m) } }
        try {
            // API 28 has BiometricPrompt with system UI; older devices use FingerprintManager with
            // a dialog built here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                systemPrompt(activity, cipher, titleRes, okOnce, failOnce)
            } else {
                legacyPrompt(activity, cipher, titleRes, okOnce, failOnce)
            }
        } catch (e: Throwable) {
            // A throw while building or starting a prompt becomes an unavailable result, still
            // through the once-only guard.
            failOnce(R.string.biometric_not_available)
        }
    }

    /**
     * Shows the system biometric sheet and runs every callback on the main executor, so the
     * caller's code runs on the UI thread.
     */
    @RequiresApi(28)
    private fun systemPrompt(
        activity: Activity,
        cipher: Cipher,
        titleRes: Int,
        onOk: (Cipher) -> Unit,
        onFail: (Int) -> Unit
    ) {
        val executor = ContextCompat.getMainExecutor(activity)
        val cancel = CancellationSignal()
        // The negative button cancels the signal itself before reporting cancellation.
        val prompt = BiometricPrompt.Builder(activity)
            .setTitle(activity.getString(titleRes))
            .setSubtitle(activity.getString(R.string.biometric_prompt_subtitle))
            .setNegativeButton(activity.getString(R.string.biometric_prompt_negative), executor) { _, _ ->
                cancel.cancel(); onFail(R.string.biometric_auth_cancel)
            }.build()

        prompt.authenticate(
            BiometricPrompt.CryptoObject(cipher),
            cancel,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // The authorized cipher comes back from the result; without it the caller has
                    // nothing it may use, so it counts as a failure.
                    val authCipher = result.cryptoObject?.cipher
                    if (authCipher != null) onOk(authCipher) else onFail(R.string.biometric_auth_failed)
                }
                override fun onAuthenticationFailed() { /* 单次不匹配，系统允许重试，不终止 */ }
                // Errors end the attempt; the code is mapped to a message string by errorRes.
                override fun onAuthenticationError(code: Int, msg: CharSequence?) { onFail(errorRes(code)) }
            }
        )
    }

    /**
     * FingerprintManager has no UI of its own, so an AlertDialog tells the user to touch the
     * sensor while authenticate listens.
     */
    @Suppress("DEPRECATION")
    private fun legacyPrompt(
        activity: Activity,
        cipher: Cipher,
        titleRes: Int,
        onOk: (Cipher) -> Unit,
        onFail: (Int) -> Unit
    ) {
        // A null manager reports unavailable before any dialog is shown.
        val fm = activity.getSystemService(FingerprintManager::class.java)
        if (fm == null) { onFail(R.string.biometric_not_available); return }
        val cancel = CancellationSignal()
        // Both the negative button and back or outside-tap cancellation stop the listener and
        // report cancel.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(titleRes)
            .setMessage(R.string.biometric_legacy_hint)
            .setCancelable(true)
            .setNegativeButton(R.string.biometric_prompt_negative) { _, _ -> cancel.cancel(); onFail(R.string.biometric_auth_cancel) }
            .setOnCancelListener { cancel.cancel(); onFail(R.string.biometric_auth_cancel) }
            .show()
        // Callbacks are posted to the main looper, matching the thread of the dialog they dismiss.
        fm.authenticate(
            FingerprintManager.CryptoObject(cipher),
            cancel,
            0,
            object : FingerprintManager.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
                    // The dialog may already be gone, so dismiss errors are ignored.
                    try { dialog.dismiss() } catch (e: Throwable) { }
                    val authCipher = result.cryptoObject?.cipher
                    if (authCipher != null) onOk(authCipher) else onFail(R.string.biometric_auth_failed)
                }
                override fun onAuthenticationFailed() { /* 允许重试 */ }
                // An error here may follow a cancel already reported by the dialog; authenticate's
                // guard drops the repeat.
                override fun onAuthenticationError(code: Int, msg: CharSequence?) {
                    try { dialog.dismiss() } catch (e: Throwable) { }
                    onFail(errorRes(code))
                }
            },
            Handler(Looper.getMainLooper())
        )
    }

    /**
     * 把生物识别原生错误码分型成本地化提示：取消、硬件/录入不可用、锁定各有提示，
     * 其余才兜底"验证失败"。纯函数，无敏感数据。
     */
    private fun errorRes(code: Int): Int = when (code) {
        // Example: codes 5 and 10 give the cancel message; a code not listed, such as 3, falls
        // through to the generic failure message.
        ERR_CANCELED, ERR_USER_CANCELED -> R.string.biometric_auth_cancel
        ERR_HW_UNAVAILABLE, ERR_NO_BIOMETRICS, ERR_HW_NOT_PRESENT, ERR_NO_DEVICE_CREDENTIAL ->
            R.string.biometric_not_available
        // Both temporary and permanent lockout share one message.
        ERR_LOCKOUT, ERR_LOCKOUT_PERMANENT -> R.string.biometric_locked
        else -> R.string.biometric_auth_failed
    }
}
