/*
 * Only status is non-nullable, while the token, tier and message may each be null.
 */
package com.ixvira.desktop.licensing

data class ValidateResponse(
    val status: String,
    val license_token: String?,
    val tier: String?,
    val message: String?,
)
