/*
 * Turns a suspending call into ApiResult: ApiException keeps its code and message, network and
 * HTTP failures become -1 with an empty message, and any other exception becomes -2 with its text.
 */
package com.galsavan.forum.data

import android.util.Log

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException

internal suspend fun <T> ForumRepository.safeBlock(block: suspend ForumRepository.() -> T): ApiResult<T> = try {
    ApiResult.Success(block())
} catch (e: ApiException) {
    ApiResult.Error(e.code, e.message ?: "")
} catch (e: IOException) {
    Log.e("Galsavan", "network failure", e)
    ApiResult.Error(ErrorCodes.LOCAL_NETWORK, "")
} catch (e: HttpException) {
    Log.e("Galsavan", "http failure: ${e.code()}", e)
    ApiResult.Error(ErrorCodes.LOCAL_NETWORK, "")
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Log.e("Galsavan", "unexpected api failure", e)
    ApiResult.Error(ErrorCodes.LOCAL_UNKNOWN, e.toString())
}
