/*
 * Finishes a registration that the server holds until the email is verified (RegisterActivity,
 * PhoneAuthActivity, QQBindActivity and EmailBindActivity open it with the username and email).
 * The user types the code the server mailed; submit sends it with the device id
 * (userRegisterVerify), resend asks for a new code (userRegisterResend). On success the session
 * is stored: a caller that waits for the result (RegisterActivity) gets RESULT_OK and goes on
 * itself; otherwise AuthFinish opens the main screen.
 */
package com.galsavan.forum.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.databinding.ActivityRegisterVerifyBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

class RegisterVerifyActivity : BaseActivity() {

    private lateinit var binding: ActivityRegisterVerifyBinding
    private val repository = ForumRepository()
    private var username = ""
    private var email = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterVerifyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        username = intent.getStringExtra(EXTRA_USERNAME).orEmpty()
        email = intent.getStringExtra(EXTRA_EMAIL).orEmpty()
        binding.tvTip.text = getString(R.string.register_verify_tip, email, username)
        binding.btnSubmit.setOnClickListener { submit() }
        binding.btnResend.setOnClickListener { resend() }
    }

    private fun submit() {
        val code = binding.etCode.text?.toString()?.trim().orEmpty()
        if (code.isEmpty()) {
            toast(R.string.register_verify_need_code)
            return
        }
        launch {
            showLoading()
            val r = repository.safe { repository.userRegisterVerify(username, email, code, AppConfig.deviceId) }
            hideLoading()
            when (r) {
                is ApiResult.Success -> {
                    val login = r.data.toLoginData()
                    when {
                        login == null -> {
                            toast(R.string.register_login_missing)
                            setResult(RESULT_OK)
                            finish()
                        }
                        callingActivity != null -> {
                            TokenManager.saveLogin(login)
                            toast(R.string.register_success)
                            setResult(RESULT_OK)
                            finish()
                        }
                        else -> AuthFinish.complete(this, login)
                    }
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    private fun resend() {
        launch {
            showLoading()
            val r = repository.safe { repository.userRegisterResend(username, email) }
            hideLoading()
            when (r) {
                is ApiResult.Success -> toast(R.string.register_verify_resent)
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }

    companion object {
        private const val EXTRA_USERNAME = "username"
        private const val EXTRA_EMAIL = "email"

        fun intent(context: Context, username: String, email: String): Intent =
            Intent(context, RegisterVerifyActivity::class.java)
                .putExtra(EXTRA_USERNAME, username)
                .putExtra(EXTRA_EMAIL, email)
    }
}
