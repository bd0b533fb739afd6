/*
 * Holds the license key and device identity for an activation, with platform and app version
 * defaulted.
 */
package com.ixvira.desktop.licensing

data class ActivateRequest(
    val license_key: String,
    val device_id: String,
    val device_name: String,
    val platform: String = "desktop",
    val app_version: String = "1.0.0"
)
