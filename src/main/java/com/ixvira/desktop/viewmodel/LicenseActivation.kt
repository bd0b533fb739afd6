/*
 * Builds a coroutine block that activates a license key and hands the ActivationResult to
 * onResult.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.licensing.ActivationResult
import com.ixvira.desktop.licensing.LicenseManager
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine scope is not used.
 */
internal fun LicenseActivation(
    key: String,
    onResult: (ActivationResult) -> Unit
): suspend CoroutineScope.() -> Unit = {
    val result = LicenseManager.activateLicense(key)
    onResult(result)
}
