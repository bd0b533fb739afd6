/*
 * Pairs a license key string with a device id string in one immutable value.
 */
package com.ixvira.desktop.licensing

data class ValidateRequest(
    val license_key: String,
    val device_id: String,
)
