/*
 * Wraps each ApiService call so that every public method builds its request body with bodyOf, runs
 * the call inside execute, and returns the typed result. Registration has three steps that all use
 * one endpoint: a first request, verification with a code, and a resend. Credit log and web
 * session reuse the userInfo endpoint with flag fields.
 */
package com.galsavan.forum.data

class ForumRepository(
    val api: ApiService
) {

    // ---- Auth ----
    suspend fun userLogin(username: String, password: String, deviceId: String, deviceName: String): LoginData =
        execute { api.userLogin(body = bodyOf("username" to username, "password" to password,
            "device_id" to deviceId, "device_name" to deviceName)) }

    /**
     * All three registration methods post to api.userRegister, and the server can tell them apart
     * only by the fields sent: no code, a code, or resend set to 1.
     */
    suspend fun userRegister(username: String, password: String, email: String): RegisterData =
        execute { api.userRegister(body = bodyOf("username" to username, "password" to password, "email" to email)) }

    suspend fun userRegisterVerify(username: String, email: String, code: String, deviceId: String = ""): RegisterData =
        execute { api.userRegister(body = bodyOf("username" to username, "email" to email, "code" to code, "device_id" to deviceId)) }

    suspend fun userRegisterResend(username: String, email: String): RegisterData =
        execute { api.userRegister(body = bodyOf("username" to username, "email" to email, "resend" to 1)) }

    suspend fun userProfile(uid: Int): User =
        execute { api.userProfile(body = bodyOf("uid" to uid)) }

    suspend fun userInfo(): User =
        execute { api.userInfo(body = bodyOf()) }

    /** Fetch the current user's credit log (积分记录), paginated. */
    suspend fun creditLog(page: Int = 1): CreditLogData {
        // The same endpoint as userInfo(); credit_log and page select the log, and only the
        // creditLog part of the response is returned.
        val resp = execute { api.userInfo(body = bodyOf("credit_log" to 1, "page" to page)) }
        return resp.creditLog
    }

    /** Fetch the current user's web session. */
    suspend fun webSession(): WebSessionData {
        // web_session set to 1 requests the session on the userInfo endpoint, and only the
        // webSession part of the response is returned.
        val resp = execute { api.userInfo(body = bodyOf("web_session" to 1)) }
        return resp.webSession
    }

    // A uid of 0 or less is sent as null, i.e. the current user.
    suspend fun userThreads(page: Int = 1, perPage: Int = 20, uid: Int = 0) =
        execute { api.userThreads(body = bodyOf("page" to page, "per_page" to perPage,
            "uid" to (uid.takeIf { it > 0 }))) }

}
