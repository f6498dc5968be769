/*
 * QQ sign-in. With a QQ app on the device it goes through the Tencent SDK (app path: the SDK hands
 * back openid and access_token, qqAppLogin checks them with the server). Otherwise it runs the
 * server's web path: qqAuthUrl gives the QQ sign-in page, its state and the redirect address; the
 * page is shown in the WebView, and when it redirects there with a code, qqCallback exchanges code
 * and state for the result. Both end in route: a QQ user that no account knows yet goes on to
 * QQBindActivity with the server's ticket, a pending email check to RegisterVerifyActivity, and a
 * session to AuthFinish.
 */
package com.galsavan.forum.ui.auth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.LoginData
import com.galsavan.forum.data.QQCallbackData
import com.galsavan.forum.databinding.ActivityQqAuthBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

class QQAuthActivity : BaseActivity() {

    private lateinit var binding: ActivityQqAuthBinding
    private val repository = ForumRepository()
    /** The redirect address of the web path; a page load that starts with it carries the code. */
    private var redirectUri = ""
    /** Set once a code or token went to the server, so a second redirect is not sent again. */
    private var handled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQqAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        val tencent = Tencent.createInstance(QQ_APP_ID, applicationContext)
        if (tencent.isQQInstalled(this)) appLogin(tencent) else webLogin()
    }

    private fun status(text: String, busy: Boolean) {
        binding.tvStatus.text = text
        binding.progress.visibility = if (busy) View.VISIBLE else View.GONE
    }

    private fun appLogin(tencent: Tencent) {
        tencent.login(this, "get_user_info", object : IUiListener {
            override fun onComplete(response: Any?) {
                val o = response as? JSONObject
                val openid = o?.optString("openid").orEmpty()
                val token = o?.optString("access_token").orEmpty()
                if (openid.isEmpty() || token.isEmpty()) {
                    fail(getString(R.string.qq_auth_failed, o?.toString().orEmpty()))
                    return
                }
                handled = true
                launch { route(repository.safe { repository.qqAppLogin(openid, token) }) }
            }

            override fun onError(e: UiError) = fail(getString(R.string.qq_auth_failed, e.errorMessage.orEmpty()))

            override fun onCancel() {
                toast(R.string.qq_auth_cancel)
                finish()
            }

            override fun onWarning(code: Int) = Unit
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun webLogin() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                interceptRedirect(request.url.toString())

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = interceptRedirect(url)

            override fun onPageFinished(view: WebView, url: String) {
                if (!handled) status(view.title.orEmpty().ifEmpty { getString(R.string.qq_auth_title) }, false)
            }
        }
        launch {
            when (val r = repository.safe { repository.qqAuthUrl() }) {
                is ApiResult.Success -> {
                    val url = r.data.mobileUrl.orEmpty().ifEmpty { r.data.url.orEmpty() }
                    redirectUri = r.data.redirectUri.orEmpty()
                    if (url.isEmpty()) fail(getString(R.string.qq_auth_failed, "")) else binding.webView.loadUrl(url)
                }
                is ApiResult.Error -> {
                    status(getString(R.string.qq_auth_failed, r.message), false)
                    showError(r.code, r.message)
                }
            }
        }
    }

    /** Takes over a page load that goes to the redirect address: its code and state go to the server. */
    private fun interceptRedirect(url: String): Boolean {
        if (redirectUri.isEmpty() || !url.startsWith(redirectUri)) return false
        if (handled) return true
        val uri = Uri.parse(url)
        val code = uri.getQueryParameter("code").orEmpty()
        val state = uri.getQueryParameter("state").orEmpty()
        if (code.isEmpty()) {
            fail(getString(R.string.qq_auth_failed, uri.getQueryParameter("msg").orEmpty()))
            return true
        }
        handled = true
        status(getString(R.string.qq_auth_loading), true)
        launch { route(repository.safe { repository.qqCallback(code, state) }) }
        return true
    }

    private fun route(result: ApiResult<QQCallbackData>) {
        when (result) {
            is ApiResult.Success -> {
                val d = result.data
                val token = d.token.orEmpty()
                when {
                    d.needBind == 1 -> {
                        QQBindActivity.open(this, d.ticket.orEmpty(), d.nickname.orEmpty())
                        finish()
                    }
                    d.needVerify == true -> {
                        startActivity(RegisterVerifyActivity.intent(this, d.username.orEmpty(), d.email.orEmpty()))
                        finish()
                    }
                    token.isNotEmpty() && d.user != null -> AuthFinish.complete(this, LoginData(token, d.expiresIn ?: 0L, d.user))
                    else -> fail(getString(R.string.qq_auth_failed, ""))
                }
            }
            is ApiResult.Error -> {
                handled = false
                status(getString(R.string.qq_auth_failed, result.message), false)
                showError(result.code, result.message)
            }
        }
    }

    private fun fail(text: String) {
        status(text, false)
        toast(text)
    }

    companion object {
        /** The app's id at QQ Connect, as the SDK wants it. */
        private const val QQ_APP_ID = "galsavan"

        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, QQAuthActivity::class.java))
        }
    }
}
