/*
 * The states an activation screen can be in, with network errors separate from other errors.
 */
package com.ixvira.desktop.licensing

sealed class ActivationUiState {
    object Idle : ActivationUiState()
    object Loading : ActivationUiState()
    /**
     * Defaults to one device used of three.
     */
    data class Success(val devicesUsed: Int = 1, val maxDevices: Int = 3) : ActivationUiState()
    data class Error(val message: String) : ActivationUiState()
    data class NetworkError(val message: String) : ActivationUiState()
}
