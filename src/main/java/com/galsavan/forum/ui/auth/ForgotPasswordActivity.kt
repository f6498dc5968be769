/*
 * Runs a two-step password recovery screen. Send requests a verification code for a username and
 * email, and reset submits them with the code and a new password. Both handlers read the form
 * through inputs(), stop with a toast on blank fields, and show loading around a repository call
 * that safe turns into Success or Error. Only a successful send sets codeSent, which reset
 * requires. A successful reset returns RESULT_OK and closes the screen.
 */
package com.galsavan.forum.ui.auth

import android.os.Bundle
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.databinding.ActivityForgotPasswordBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

/**
 * 找回密码：
 *   1) findpwdRequest：提交用户名 + 邮箱，请求验证码
 *   2) findpwdReset：用户名 + 邮箱 + 验证码 + 新密码，重置密码
 * 必须先成功发送验证码才能重置。
 */
class ForgotPasswordActivity : BaseActivity() {

    private lateinit var binding: ActivityForgotPasswordBinding
    private val repository = ForumRepository()
    /**
     * Starts false and is set only by a successful sendCode. Nothing clears it, so one sent code
     * allows any number of reset attempts.
     */
    private var codeSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.btnSend.setOnClickListener { sendCode() }
        binding.btnReset.setOnClickListener { resetPassword() }
    }

    // 用户名、邮箱、验证码去掉首尾空白；新密码保持原样
    private fun inputs() = binding.run {
        // The order is fixed because callers destructure positions 0 to 3 as username, email, code
        // and new password. A null field becomes an empty string, so the blank checks never see
        // null.
        arrayOf(
            etUsername.text?.toString()?.trim() ?: "",
            etEmail.text?.toString()?.trim() ?: "",
            etCode.text?.toString()?.trim() ?: "",
            etNewPassword.text?.toString() ?: "",
        )
    }

    private fun sendCode() = launch {
        // Only the first two elements are taken, so the code and password fields do not matter
        // here.
        val (username, email) = inputs()
        if (username.isEmpty() || email.isEmpty()) { toast(R.string.findpwd_need_input); return@launch }
        showLoading()
        when (val r = repository.safe { repository.findpwdRequest(username, email) }) {
            is ApiResult.Success -> {
                hideLoading()
                codeSent = true
                binding.tvStatus.text = getString(R.string.findpwd_sent)
                toast(R.string.findpwd_sent)
            }
            is ApiResult.Error -> { hideLoading(); showError(r.code, r.message) }
        }
    }

    private fun resetPassword() = launch {
        val (username, email, code, newPassword) = inputs()
        if (username.isEmpty() || email.isEmpty() || code.isEmpty() || newPassword.isEmpty()) {
            toast(R.string.findpwd_need_input); return@launch
        }
        // This runs after the blank-field check, so an incomplete form shows the input prompt even
        // when no code was sent.
        if (!codeSent) { toast(R.string.findpwd_need_code); return@launch }
        showLoading()
        when (val r = repository.safe { repository.findpwdReset(username, email, code, newPassword) }) {
            is ApiResult.Success -> {
                hideLoading()
                toast(R.string.findpwd_done)
                setResult(RESULT_OK)
                finish()
            }
            is ApiResult.Error -> { hideLoading(); showError(r.code, r.message) }
        }
    }
}
