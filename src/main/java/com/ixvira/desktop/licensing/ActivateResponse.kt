/*
 * Every field but status is nullable, and devices defaults to null when absent.
 */
package com.ixvira.desktop.licensing

data class ActivateResponse(
    val status: String,
    val license_token: String?,
    val tier: String?,
    val devices_used: Int?,
    val max_devices: Int?,
    val error: String?,
    val message: String?,
    val devices: List<DeviceInfo>? = null
)
