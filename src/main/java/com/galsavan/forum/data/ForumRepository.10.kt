/*
 * Turns forum actions (board games, QQ, SMS and email sign-in) into calls on ApiService. Each
 * method builds its request body with bodyOf and runs the call inside execute, which yields the
 * typed result. Calls that sign in, register or bind a QQ account add the device id from
 * AppConfig, so AppConfig must hold one before they run. The repository keeps no state of its own
 * between calls.
 */
package com.galsavan.forum.data

class ForumRepository(
    private val api: ApiService,
    private val appConfig: AppConfig,
) {
    suspend fun boardStart(kind: String): BoardStartData = execute { api.boardStart(body = bodyOf("kind" to kind)) }

    suspend fun boardFinish(kind: String, result: String, token: String): BoardFinishData = execute {
        val body = bodyOf("result" to result, "token" to token)
        // Only "chess" picks chessFinish; any other kind, such as "gomoku" or an unknown value,
        // goes to gomokuFinish. The kind itself is never put in the body.
        if (kind == "chess") api.chessFinish(body = body) else api.gomokuFinish(body = body)
    }

    /**
     * The body is empty because these requests need no parameters.
     */
    suspend fun authMethods(): AuthMethods = execute { api.authMethods(body = bodyOf()) }

    suspend fun qqAuthUrl(): QQAuthUrlData = execute { api.qqAuthUrl(body = bodyOf()) }

    suspend fun qqCallback(code: String, state: String): QQCallbackData = execute {
        api.qqCallback(
            body = bodyOf(
                "code" to code,
                "state" to state,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    /**
     * Uses the same ticket as qqBind but creates a new account with a username and email instead
     * of linking an existing one by password.
     */
    suspend fun qqRegister(ticket: String, username: String, email: String): RegisterData = execute {
        api.qqRegister(
            body = bodyOf(
                "ticket" to ticket,
                "username" to username,
                "email" to email,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    suspend fun qqBind(ticket: String, username: String, password: String): RegisterData = execute {
        api.qqBind(
            body = bodyOf(
                "ticket" to ticket,
                "username" to username,
                "password" to password,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    suspend fun smsSend(phone: String, scene: String): SmsSendData = execute {
        api.smsSend(body = bodyOf("phone" to phone, "scene" to scene))
    }

    /**
     * A sid is sent along with the phone and code.
     */
    suspend fun smsLogin(sid: String, phone: String, code: String): RegisterData = execute {
        api.smsLogin(
            body = bodyOf(
                "sid" to sid,
                "phone" to phone,
                "code" to code,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    suspend fun smsRegister(
        sid: String,
        phone: String,
        code: String,
        username: String,
        password: String,
        email: String,
    ): RegisterData = execute {
        // Sends the SMS check fields and the new account fields together in one request.
        api.smsRegister(
            body = bodyOf(
                "sid" to sid,
                "phone" to phone,
                "code" to code,
                "username" to username,
                "password" to password,
                "email" to email,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    // Email binding goes through the register endpoint with the bind_email flag set.
    suspend fun userEmailBind(email: String): RegisterData = execute {
        // bind_email is sent as the number 1, and unlike the sign-in calls, no device_id is added.
        api.userRegister(
            body = bodyOf(
                "bind_email" to 1,
                "email" to email,
            )
        )
    }
}
