/*
 * The shared end of every sign-in that does not come back to LoginActivity (SMS, QQ, email
 * verification): stores the session in TokenManager, drops a biometric credential that belonged
 * to another session (as LoginActivity does after a password login), reports RESULT_OK and opens
 * the main screen on a fresh task, so Back cannot return to the sign-in screens.
 */
package com.galsavan.forum.ui.auth

import android.app.Activity
import android.content.Intent
import com.galsavan.forum.R
import com.galsavan.forum.data.LoginData
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.ui.MainActivity
import com.galsavan.forum.util.BiometricLogin
import com.galsavan.forum.util.toast

object AuthFinish {
    fun complete(activity: Activity, login: LoginData) {
        TokenManager.saveLogin(login)
        activity.toast(R.string.login_success)
        if (BiometricLogin.onLoginSucceeded(activity, login)) activity.toast(R.string.biometric_re_enable)
        activity.setResult(Activity.RESULT_OK)
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
