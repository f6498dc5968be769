/*
 * Runs an API call and unwraps its envelope. Server time from every response updates appConfig,
 * failures become ApiException, and a success without data throws code -3.
 */
package com.galsavan.forum.data

internal suspend fun <T> ForumRepository.executeBlock(block: suspend () -> ApiEnvelope<T>): T {
    var env = block()
    env.serverTime?.let { appConfig.updateServerTime(it) }
    // Retry once when the server answers with code 1003 or 1004.
    if (env.code == ErrorCodes.TIMESTAMP || env.code == ErrorCodes.NONCE_REPLAY) {
        env = block()
        env.serverTime?.let { appConfig.updateServerTime(it) }
    }
    if (!env.isSuccess) {
        // Code 2001 also clears stored tokens before throwing.
        if (env.code == ErrorCodes.TOKEN_INVALID) tokenManager.clear()
        throw ApiException(env.code, env.message)
    }
    return env.data ?: throw ApiException(ErrorCodes.LOCAL_EMPTY, "")
}
