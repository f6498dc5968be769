/*
 * Holds the forum app's configuration as parsed by Gson, with each property mapped from a
 * snake_case JSON key through SerializedName. Nested objects and lists default to empty instances,
 * so callers can read any property without null checks when a key is missing.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor that
 * Gson can use, which keeps these defaults for keys absent from the JSON.
 */
data class Config(
    @SerializedName("app_name") val appName: String = "",
    @SerializedName("logo") val logo: String = "",
    @SerializedName("splash_image") val splashImage: String = "",
    @SerializedName("splash_enabled") val splashEnabled: Boolean? = null,
    @SerializedName("splash_duration") val splashDuration: Int = 2500,
    @SerializedName("theme") val theme: Theme = Theme(),
    @SerializedName("features") val features: Features = Features(),
    @SerializedName("home_forums") val homeForums: List<Int> = emptyList(),
    @SerializedName("banners") val banners: List<Banner> = emptyList(),
    @SerializedName("hot_threads") val hotThreads: List<HotThread> = emptyList(),
    @SerializedName("announcement") val announcement: String = "",
    @SerializedName("site") val site: SiteInfo = SiteInfo(),
    @SerializedName("api_version") val apiVersion: String = "",
    @SerializedName("smileys") val smileys: List<Smiley> = emptyList(),
    @SerializedName("smiley_types") val smileyTypes: List<SmileyType> = emptyList(),
    @SerializedName("credits") val credits: List<CreditSetting> = emptyList(),
    @SerializedName("app_source") val appSource: AppSource = AppSource(),
    @SerializedName("about_intro") val aboutIntro: String = "",
    @SerializedName("login_icons") val loginIcons: LoginIcons = LoginIcons(),
    @SerializedName("credit_rules") val creditRules: List<CreditRule> = emptyList(),
    @SerializedName("credit_tip") val creditTip: CreditTipConfig = CreditTipConfig()
)
