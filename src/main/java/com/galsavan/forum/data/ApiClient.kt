/*
 * The one provider of ApiService: Retrofit over OkHttp with Gson (and ResponseEnvelopeAdapterFactory)
 * for request bodies and replies. baseUrl is the directory that holds index.php; it defaults to the
 * forum's own address, or to the system property galsavan.server when that is set (runs and tests
 * point it at another server), and setting it rebuilds service. Every request carries X-Token (the
 * signed-in user's token, when there is one), X-Timestamp (epoch seconds on the server's clock, as
 * corrected by AppConfig) and X-Nonce (a fresh random string).
 */
package com.galsavan.forum.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    const val DEFAULT_BASE_URL = "https://forum.example/"
    const val SERVER_PROPERTY = "galsavan.server"

    val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(ResponseEnvelopeAdapterFactory())
        .create()

    private val signing = Interceptor { chain ->
        val request = chain.request().newBuilder()
        // Before TokenManager.init, and when logged out, the request goes without a token.
        runCatching { TokenManager.getToken() }.getOrNull()?.let { request.header("X-Token", it) }
        request.header("X-Timestamp", AppConfig.serverNow().toString())
        request.header("X-Nonce", UUID.randomUUID().toString().replace("-", ""))
        chain.proceed(request.build())
    }

    val okHttp: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(signing)
        .build()

    var baseUrl: String = withSlash(System.getProperty(SERVER_PROPERTY)?.trim().orEmpty().ifEmpty { DEFAULT_BASE_URL })
        set(value) {
            field = withSlash(value.trim())
            service = create(field)
        }

    /** Read when a ForumRepository is built, so a repository keeps the server it was built with. */
    var service: ApiService = create(baseUrl)
        private set

    private fun create(url: String): ApiService = Retrofit.Builder()
        .baseUrl(url)
        .client(okHttp)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(ApiService::class.java)

    // index.php is resolved against the base, which must therefore end with a slash.
    private fun withSlash(url: String): String = if (url.endsWith("/")) url else "$url/"
}
