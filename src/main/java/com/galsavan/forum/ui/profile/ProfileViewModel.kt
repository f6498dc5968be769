/*
 * Loads the signed-in user's profile and handles logout, exposing both as LiveData UI states. load
 * reports Success(null) when no token exists, and otherwise fetches fresh user info and caches it
 * in TokenManager. logout clears local credentials and then emits a one-shot signal that the
 * observer must reset with consumeLogout.
 */
package com.galsavan.forum.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.data.User
import com.galsavan.forum.ui.base.UiState
import com.galsavan.forum.util.BiometricLogin
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {
    val repository = ForumRepository()
    private val _state = MutableLiveData<UiState<User?>>(UiState.Idle)
    val state: LiveData<UiState<User?>> = _state

    private val _logout = MutableLiveData<UiState<Unit>>(UiState.Idle)
    val logout: LiveData<UiState<Unit>> = _logout


    fun load() {
        viewModelScope.launch {
            if (!TokenManager.isLoggedIn()) {
                _state.value = UiState.Success(null)
                return@launch
            }
            _state.value = UiState.Loading
            // On error the screen still gets Success with the last cached user, so a failed fetch
            // never shows as an error state.
            when (val result = repository.safe { repository.userInfo() }) {
                is ApiResult.Success -> {
                    TokenManager.user = result.data
                    _state.value = UiState.Success(result.data)
                }

                is ApiResult.Error -> _state.value = UiState.Success(TokenManager.user)
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            if (!BiometricLogin.keepServerSessionOnLogout()) {
                // The result is ignored: local credentials are cleared either way.
                repository.safe { repository.userLogout() }
            }
            TokenManager.clear()
            _state.value = UiState.Success(null)
            _logout.value = UiState.Success(Unit)
        }
    }

    /**
     * Resets the signal to Idle so that a re-attached observer does not repeat the logout
     * handling.
     */
    fun consumeLogout() {
        _logout.value = UiState.Idle
    }
}
