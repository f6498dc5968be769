/*
 * Represents a screen's load cycle as idle, loading, a typed success value, or an error code with
 * a message, and maps ApiResult to it one to one.
 */
package com.galsavan.forum.ui.base

import com.galsavan.forum.data.ApiResult

/** 视图层通用 UI 状态。 */
sealed class UiState<out T> {
    object Idle : UiState<Nothing>()
    object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    /**
     * Typed as Nothing, so it fits a UiState of any T.
     */
    data class Error(val code: Int, val message: String) : UiState<Nothing>()
}

/** ApiResult 转 UiState 的便捷扩展。 */
fun <T> ApiResult<T>.toUiState(): UiState<T> = when (this) {
    is ApiResult.Success -> UiState.Success(data)
    is ApiResult.Error -> UiState.Error(code, message)
}
