/*
 * Drives the login screen, with password login, biometric unlock of a stored login, and optional
 * QQ and SMS entry points whose buttons are shown according to a server-reported method list. Both
 * login paths end in TokenManager.saveLogin followed by goMain, which reports RESULT_OK and closes
 * the screen. Network calls run inside launch coroutines, wrapped by repository.safe, and branch
 * on ApiResult Success or Error. The biometric button is refreshed on create, on resume and after
 * failed or expired unlocks, so its text always tracks whether a credential is stored.
 */
package com.galsavan.forum.ui.auth

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import coil.Coil
import coil.load
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.google.android.material.button.MaterialButton
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityLoginBinding
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.BiometricLogin
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding
    private val repository = ForumRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)

        binding.toolbar.setNavigationOnClickListener { finish() }

        if (AppConfig.featureRegister) {
            binding.btnRegister.visibility = View.VISIBLE
            binding.btnRegister.setOnClickListener {
                // The flag is checked again at click time, so a value that changes after onCreate
                // blocks registration with a toast even though the button is still visible.
                if (!AppConfig.featureRegister) {
                    toast(R.string.register_disabled)
                    return@setOnClickListener
                }
                startActivity(Intent(this, RegisterActivity::class.java))
            }
        } else {
            binding.btnRegister.visibility = View.GONE
        }

        binding.btnLogin.setOnClickListener { doLogin() }
        binding.btnBiometric.setOnClickListener { doBiometricLogin() }
        // Runs before any click so the button text matches the stored credential when the screen
        // first opens.
        refreshBiometricEntry()
        binding.btnQq.setOnClickListener { QQAuthActivity.open(this) }
        binding.btnSms.setOnClickListener { PhoneAuthActivity.open(this, false) }
        loadAuthMethods()
        applyLoginIcons()
        binding.tvForgotPassword.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Called again on every resume so the label reflects a credential stored or cleared while
        // another screen was in front.
        refreshBiometricEntry()
    }

    private fun refreshBiometricEntry() {
        // 常驻显示指纹入口：未录入时点击引导开启，避免软件无入口
        binding.btnBiometric.visibility = View.VISIBLE
        if (BiometricLogin.hasCredential(this)) {
            val label = BiometricLogin.credentialLabel(this)
            // An empty account label falls back to the generic entry text instead of showing a
            // blank account name.
            binding.btnBiometric.text = if (label.isEmpty()) {
                getString(R.string.biometric_login_entry)
            } else {
                getString(R.string.biometric_login_entry_with_account, label)
            }
        } else {
            binding.btnBiometric.text = getString(R.string.biometric_login_setup_entry)
        }
    }

    /** 未录入/未开启时的引导弹窗 */
    private fun showBiometricGuide() {
        // The dialog text depends on whether the device can use biometrics at all, not on whether
        // a credential exists.
        val msg = if (BiometricLogin.isAvailable(this)) {
            R.string.biometric_guide_setup
        } else {
            R.string.biometric_guide_unsupported
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.biometric_guide_title)
            .setMessage(msg)
            .setPositiveButton(R.string.biometric_guide_ok, null)
            .show()
    }

    private fun doBiometricLogin() {
        if (!BiometricLogin.hasCredential(this)) {
            showBiometricGuide()
            return
        }
        // The callback gets either a login or a failure string resource; a failRes of 0 means no
        // message is shown.
        BiometricLogin.unlock(this) { login, failRes ->
            if (login == null) {
                if (failRes != 0) toast(failRes)
                refreshBiometricEntry()
                return@unlock
            }
            launch {
                // The unlocked login is saved before userInfo is called, so that call runs after
                // the stored session is set.
                TokenManager.saveLogin(login)
                showLoading()
                when (val result = repository.safe { userInfo() }) {
                    is ApiResult.Success -> {
                        hideLoading()
                        toast(R.string.biometric_login_success)
                        goMain()
                    }
                    is ApiResult.Error -> {
                        hideLoading()
                        // Only codes 2001 or 401 wipe both the biometric credential and the token;
                        // any other error still shows the success toast and moves on to the main
                        // screen with the saved login.
                        if (result.code == 2001 || result.code == 401) {
                            BiometricLogin.clear(this@LoginActivity)
                            TokenManager.clear()
                            toast(R.string.biometric_session_expired_hint)
                            refreshBiometricEntry()
                        } else {
                            toast(R.string.biometric_login_success)
                            goMain()
                        }
                    }
                }
            }
        }
    }

    private fun goMain() {
        setResult(RESULT_OK)
        // When this screen is the task root, nothing lies beneath it, so MainActivity is started
        // before finishing to keep the app open.
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    /**
     * Rounds dp to the nearest pixel, for example 20 dp at density 2.75 gives 55 + 0.5, which
     * truncates to 55 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density + 0.5f).toInt()

    private fun builtinLogo(): Drawable? =
        AppCompatResources.getDrawable(this, R.mipmap.ic_launcher)

    private fun applyLoginIcons() {
        // Clearing the tint lets the remote image or launcher icon show in its own colors.
        binding.ivLogo.imageTintList = null
        if (AppConfig.loginIconAvatar.isNotBlank()) {
            val fallback = builtinLogo()
            binding.ivLogo.load(AppConfig.loginIconAvatar) {
                crossfade(false)
                // The launcher icon is used as both placeholder and error image, so the logo is
                // never empty while loading or after a failed load.
                placeholder(fallback)
                error(fallback)
            }
        } else {
            binding.ivLogo.setImageDrawable(builtinLogo())
        }
        loadButtonIcon(AppConfig.loginIconQq, binding.btnQq)
        loadButtonIcon(AppConfig.loginIconSms, binding.btnSms)
    }

    private fun loadButtonIcon(url: String, btn: MaterialButton) {
        // A blank URL keeps the button's existing icon; a non-success load also leaves it
        // unchanged.
        if (url.isBlank()) return
        launch {
            val request = ImageRequest.Builder(this@LoginActivity)
                .data(url)
                .build()
            val drawable = (Coil.imageLoader(this@LoginActivity).execute(request) as? SuccessResult)?.drawable
            if (drawable != null) {
                btn.icon = drawable
                // The size is set only together with a loaded drawable, at 20 dp converted by dp.
                btn.iconSize = dp(20)
            }
        }
    }

    private fun loadAuthMethods() {
        launch {
            when (val result = repository.safe { authMethods() }) {
                is ApiResult.Success -> {
                    val qq = result.data.qq == 1
                    val sms = result.data.sms == 1
                    // With neither method enabled, or on an error, the container and buttons keep
                    // their layout visibility untouched.
                    if (!qq && !sms) return@launch
                    binding.authOtherBox.visibility = View.VISIBLE
                    binding.btnQq.visibility = if (qq) View.VISIBLE else View.GONE
                    binding.btnSms.visibility = if (sms) View.VISIBLE else View.GONE
                }
                is ApiResult.Error -> {}
            }
        }
    }

    private fun doLogin() {
        // The username is trimmed but the password is kept as typed, so spaces inside a password
        // still count.
        val username = binding.etUsername.text?.toString()?.trim().orEmpty()
        val password = binding.etPassword.text?.toString().orEmpty()
        if (username.isEmpty() || password.isEmpty()) {
            toast(R.string.need_username_password)
            return
        }
        launch {
            showLoading()
            when (val result = repository.safe {
                userLogin(
                    username = username,
                    password = password,
                    deviceId = AppConfig.deviceId,
                    deviceName = Build.MODEL,
                )
            }) {
                is ApiResult.Success -> {
                    // The token is stored before the biometric checks below, which get the same
                    // login data.
                    TokenManager.saveLogin(result.data)
                    hideLoading()
                    toast(R.string.login_success)
                    // onLoginSucceeded runs on every successful login; only when it returns true
                    // is the re-enable toast shown, otherwise the enrollment hint is shown if
                    // biometrics are available and no credential is stored.
                    when {
                        // 指纹凭据随本次登录重新启用时提示
                        BiometricLogin.onLoginSucceeded(this@LoginActivity, result.data) ->
                            toast(R.string.biometric_re_enable)
                        // 设备支持指纹但未录入：提示可开启指纹登录
                        BiometricLogin.isAvailable(this@LoginActivity) &&
                            !BiometricLogin.hasCredential(this@LoginActivity) ->
                            toast(R.string.biometric_offer_hint)
                    }
                    goMain()
                }
                is ApiResult.Error -> {
                    hideLoading()
                    // Both the error code and its message are passed on to showError for display.
                    showError(result.code, result.message)
                }
            }
        }
    }
}
