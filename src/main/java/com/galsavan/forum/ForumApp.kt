/*
 * The application object named in the manifest. It starts, once per process and before any screen,
 * what the rest of the app reads without starting it: the saved session (TokenManager), the config
 * kept from the last launch and the device id (AppConfig), the biometric credential store
 * (BiometricLogin), the Material 3 colour route (M3ColorProvider), the stored night mode
 * (ThemePrefs) and the repeating push poll (PushManager.schedule).
 */
package com.galsavan.forum

import android.app.Application
import com.galsavan.forum.data.AppConfig
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.push.PushManager
import com.galsavan.forum.util.BiometricLogin
import com.galsavan.forum.util.M3ColorProvider
import com.galsavan.forum.util.ThemePrefs

class ForumApp : Application() {
    override fun onCreate() {
        super.onCreate()
        TokenManager.init(this)
        AppConfig.init(this)
        BiometricLogin.init(this)
        M3ColorProvider.install(this)
        ThemePrefs.applyNightMode(this)
        PushManager.schedule(this)
    }
}
