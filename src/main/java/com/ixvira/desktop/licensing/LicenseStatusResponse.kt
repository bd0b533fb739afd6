/*
 * Holds a license's key, status, tier, nullable purchase time, devices and device limit.
 */
package com.ixvira.desktop.licensing

data class LicenseStatusResponse(
    val license_key: String,
    val status: String,
    val tier: String,
    val purchased_at: String?,
    val devices: List<DeviceInfo>,
    val max_devices: Int,
)
