package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.licensing.ActivationResult
import com.ixvira.desktop.licensing.LicenseManager
import kotlinx.coroutines.CoroutineScope

/**
 * Activates the key, then passes the result to onResult within the same coroutine.
 */
internal class LicenseActivation(
    private val key: String,
    private val onResult: (ActivationResult) -> Unit
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val result = LicenseManager.activateLicense(key)
        onResult(result)
    }
}
