package com.ixvira.desktop.licensing

/**
 * Decoded license token payload.
 */
data class LicenseToken(
    val activated_at: String,
    val device_id: String,
    val device_name: String,
    val issued_at: String,
    val license_key: String,
    val max_devices: Int,
    val tier: String,
    val version_major: Int
)
