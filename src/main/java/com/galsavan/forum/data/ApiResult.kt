/*
 * The outcome of a repository call wrapped in safe: either the payload, or an error code with a
 * message (the server's code and msg, or a local negative code from ErrorCodes).
 */
package com.galsavan.forum.data

/**
 * Error is typed Nothing, so it fits an ApiResult of any T, and a when over the two cases needs
 * no else branch.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val code: Int, val message: String) : ApiResult<Nothing>()
}
