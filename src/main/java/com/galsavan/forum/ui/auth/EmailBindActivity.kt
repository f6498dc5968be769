/*
 * Binds and verifies the account's email, offered by BaseActivity.showError when the server
 * refuses an account with 2005 because its email is not verified. The user types the email;
 * userEmailBind asks the server to mail a code to it, and RegisterVerifyActivity takes the code
 * and signs in. When the server needs no code the email is bound at once.
 */
package com.galsavan.forum.ui.auth

import android.os.Bundle
import android.util.Patterns
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.databinding.ActivityEmailBindBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast

class EmailBindActivity : BaseActivity() {

    private lateinit var binding: ActivityEmailBindBinding
    private val repository = ForumRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailBindBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    private fun submit() {
        val email = binding.etEmail.text?.toString()?.trim().orEmpty()
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            toast(R.string.email_bind_invalid)
            return
        }
        launch {
            showLoading()
            val r = repository.safe { repository.userEmailBind(email) }
            hideLoading()
            when (r) {
                is ApiResult.Success -> {
                    val d = r.data
                    val login = d.toLoginData()
                    when {
                        d.needVerify -> {
                            toast(R.string.register_verify_pending)
                            startActivity(RegisterVerifyActivity.intent(this, d.username, d.email.ifEmpty { email }))
                            finish()
                        }
                        login != null -> AuthFinish.complete(this, login)
                        else -> {
                            toast(R.string.email_bind_done)
                            setResult(RESULT_OK)
                            finish()
                        }
                    }
                }
                is ApiResult.Error -> showError(r.code, r.message)
            }
        }
    }
}
