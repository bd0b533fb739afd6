/*
 * An activation outcome: a tier with device counts, or an error code and message.
 */
package com.ixvira.desktop.licensing

sealed class ActivationResult {
    data class Success(val tier: String, val devicesUsed: Int, val maxDevices: Int) : ActivationResult()
    data class Error(val code: String, val message: String) : ActivationResult()
}
