/*
 * Registers a new account from a username, password and email, but only when the registration
 * feature is on and the terms box is ticked. QQ and SMS sign-up buttons appear only when the
 * server's auth-method settings enable them. onCreate wires the buttons and then starts two
 * coroutines that do not depend on each other: one fetches the enabled methods and toggles the
 * alternative box, the other loads button icons from configured URLs. A successful registration
 * branches three ways: admin approval closes the screen, pending verification hands off to a
 * verification screen whose RESULT_OK is passed back, and immediate success stores the login and
 * restarts into the main screen.
 */
package com.galsavan.forum.ui.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.button.MaterialButton
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityRegisterBinding
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.settings.TermsActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

class RegisterActivity : BaseActivity() {

    private lateinit var binding: ActivityRegisterBinding
    private val repository = ForumRepository()

    /**
     * Only RESULT_OK from the verification screen completes sign-up; any other result leaves the
     * user on this form to try again.
     */
    private val verifyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            goMainAfterAuth()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // When registration is off, the screen closes before any click listener or network request
        // is set up.
        if (!AppConfig.featureRegister) {
            toast(this, R.string.register_disabled)
            finish()
            return
        }

        binding.btnRegister.setOnClickListener { doRegister() }
        binding.btnQq.setOnClickListener { QQAuthActivity.open(this) }
        binding.btnSms.setOnClickListener { PhoneAuthActivity.open(this, true) }
        loadAuthMethods()
        applyRegisterIcons()
        binding.tvTerms.setOnClickListener { TermsActivity.open(this) }
        binding.tvForgotPassword.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 2.75, dp(20) is 20 * 2.75 +
     * 0.5 = 55.5, truncated to 55.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    private fun applyRegisterIcons() {
        loadButtonIcon(AppConfig.loginIconQq, binding.btnQq)
        loadButtonIcon(AppConfig.loginIconSms, binding.btnSms)
    }

    private fun loadButtonIcon(url: String, button: MaterialButton) {
        // A blank URL, a failed load or a null drawable all leave the icon defined in the layout
        // in place.
        if (url.isBlank()) return
        launch {
            val request = ImageRequest.Builder(this@RegisterActivity).data(url).build()
            when (val result = Coil.imageLoader(this@RegisterActivity).execute(request)) {
                is SuccessResult -> result.drawable?.let {
                    button.icon = it
                    button.iconSize = dp(20)
                }
                else -> Unit
            }
        }
    }

    private fun loadAuthMethods() {
        launch {
            when (val r = repository.safe { repository.authMethods() }) {
                is ApiResult.Success -> {
                    // Each option is shown only when it and registration are both enabled.
                    val qqOn = (r.data.qq ?: 0) == 1 && (r.data.register ?: 0) == 1
                    // A missing flag counts as 0, so a response without the sms or register field
                    // hides the SMS option.
                    val smsOn = (r.data.sms ?: 0) == 1 && (r.data.register ?: 0) == 1
                    // When neither option is on, the box and buttons keep their layout visibility;
                    // an error response is ignored the same way.
                    if (!qqOn && !smsOn) return@launch
                    binding.authOtherBox.visibility = View.VISIBLE
                    binding.btnQq.visibility = if (qqOn) View.VISIBLE else View.GONE
                    binding.btnSms.visibility = if (smsOn) View.VISIBLE else View.GONE
                }
                is ApiResult.Error -> Unit
            }
        }
    }

    private fun doRegister() {
        if (!binding.cbAgree.isChecked) {
            toast(this, R.string.need_agree_terms)
            return
        }
        // Username and email are trimmed but the password is kept exactly as typed, so leading or
        // trailing spaces count as part of it.
        val username = binding.etUsername.text?.toString()?.trim().orEmpty()
        val password = binding.etPassword.text?.toString().orEmpty()
        val email = binding.etEmail.text?.toString()?.trim().orEmpty()
        if (username.isEmpty() || password.isEmpty() || email.isEmpty()) {
            toast(this, R.string.need_register_fields)
            return
        }
        launch {
            showLoading()
            when (val r = repository.safe { repository.userRegister(username, password, email) }) {
                is ApiResult.Success -> {
                    hideLoading()
                    val data = r.data
                    // The admin check comes first, so a response with both flags set takes the
                    // admin path and never opens verification.
                    if (data.needAdminVerify) {
                        toast(this@RegisterActivity, R.string.register_verify_admin)
                        setResult(RESULT_OK)
                        finish()
                    } else if (data.needVerify) {
                        toast(this@RegisterActivity, R.string.register_verify_pending)
                        verifyLauncher.launch(
                            RegisterVerifyActivity.intent(
                                this@RegisterActivity,
                                username,
                                email,
                            )
                        )
                    } else {
                        // A null result means the response carried no usable login, so the user is
                        // told and the screen closes without saving anything.
                        val login = data.toLoginData()
                        if (login == null) {
                            toast(this@RegisterActivity, R.string.register_login_missing)
                            finish()
                            return@launch
                        }
                        // The login is saved before navigating, so it is already stored when the
                        // main screen starts.
                        TokenManager.saveLogin(login)
                        toast(this@RegisterActivity, R.string.register_success)
                        setResult(RESULT_OK)
                        goMainAfterAuth()
                    }
                }
                is ApiResult.Error -> {
                    hideLoading()
                    // Loading is hidden on both branches before any message or navigation, so the
                    // spinner never outlives the request.
                    showError(r.code, r.message)
                }
            }
        }
    }

    private fun goMainAfterAuth() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK removes every activity in the task, including auth screens
            // beneath this one, so Back from the main screen cannot return to registration.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        finish()
    }
}
