/*
 * Tracks whether the desktop app runs as Pro, trial or free, and publishes that state as read-only
 * flows for the UI to observe. At startup, initialize checks for a verified token file first and
 * otherwise uses a stored trial start date; when a token exists, it also launches a background
 * revalidation on the object's IO scope. activateLicense and deactivateLicense call LicenseApi and
 * keep the token file, DesktopPreferences and the flows in step. The dismiss methods,
 * getTrialState and canCreateSetlist read or adjust the same flows and preferences, and shutdown
 * cancels the scope so no validation keeps running.
 */
package com.ixvira.desktop.licensing

import com.ixvira.desktop.util.DesktopPreferences
import com.ixvira.desktop.util.DeviceIdentity
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LicenseManager {
    /**
     * SupervisorJob keeps one failed validation coroutine from cancelling the whole scope; once
     * shutdown cancels the scope, later launches from scheduleOnlineValidation do not run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Stays CHECKING until initialize sets PRO, TRIAL or FREE.
     */
    private val _licenseStatus = MutableStateFlow(LicenseStatus.CHECKING)
    val licenseStatus: StateFlow<LicenseStatus> = _licenseStatus.asStateFlow()

    private val _isProLicensed = MutableStateFlow(false)
    val isProLicensed: StateFlow<Boolean> = _isProLicensed.asStateFlow()

    /**
     * -1 means no trial countdown applies (not yet computed, or licensed), and 0 means the trial
     * has ended.
     */
    private val _trialDaysRemaining = MutableStateFlow(-1)
    val trialDaysRemaining: StateFlow<Int> = _trialDaysRemaining.asStateFlow()

    private val _licenseKey = MutableStateFlow<String?>(null)
    val licenseKey: StateFlow<String?> = _licenseKey.asStateFlow()

    private val _showTrialWelcome = MutableStateFlow(false)
    val showTrialWelcome: StateFlow<Boolean> = _showTrialWelcome.asStateFlow()

    private val _showTrialExpired = MutableStateFlow(false)
    val showTrialExpired: StateFlow<Boolean> = _showTrialExpired.asStateFlow()

    /**
     * Call this once at startup before relying on the flows; each branch returns after setting the
     * status, so a verified token always takes priority over any trial date.
     */
    fun initialize() {
        // 1. Check for a verified license token file
        val token = LicenseTokenVerifier.verifyFromFile()
        if (token != null) {
            _licenseStatus.value = LicenseStatus.PRO
            _isProLicensed.value = true
            _licenseKey.value = token.license_key
            // Schedule background validation
            scheduleOnlineValidation(token.license_key)
            return
        }

        // 2. Check for stored license key (no valid token)
        val storedKey = DesktopPreferences.getLicenseKey()
        // A stored key without a valid token does not grant Pro here; it only fills licenseKey,
        // and the trial logic below still decides the status.
        if (storedKey != null) {
            _licenseKey.value = storedKey
        }

        // 3. Trial management
        var trialStart = DesktopPreferences.getTrialStartDate()
        if (trialStart == null) {
            // First launch — start trial
            trialStart = Instant.now()
            DesktopPreferences.setTrialStartDate(trialStart)
            _licenseStatus.value = LicenseStatus.TRIAL
            _isProLicensed.value = true
            _trialDaysRemaining.value = 30
            if (!DesktopPreferences.hasSeenTrialWelcome()) {
                _showTrialWelcome.value = true
            }
            return
        }

        // DAYS.between counts whole elapsed days and truncates, so 29 days and 23 hours gives 29
        // and leaves 1 day of trial; at 30 days the else branch sets FREE.
        val daysSinceTrialStart = ChronoUnit.DAYS.between(trialStart, Instant.now()).toInt()
        if (daysSinceTrialStart < 30) {
            _licenseStatus.value = LicenseStatus.TRIAL
            _isProLicensed.value = true
            _trialDaysRemaining.value = 30 - daysSinceTrialStart
        } else {
            _licenseStatus.value = LicenseStatus.FREE
            _isProLicensed.value = false
            _trialDaysRemaining.value = 0
            // The expired prompt is raised on each launch until dismissTrialExpired records it as
            // seen.
            if (!DesktopPreferences.hasSeenTrialExpired()) {
                _showTrialExpired.value = true
            }
        }
    }

    /**
     * Runs on the IO dispatcher; every failure, including network exceptions, comes back as
     * ActivationResult.Error with a code and a user-facing message instead of being thrown.
     */
    suspend fun activateLicense(key: String): ActivationResult = withContext(Dispatchers.IO) {
        try {
            val request = ActivateRequest(
                license_key = key,
                device_id = DeviceIdentity.getDeviceId(),
                device_name = DeviceIdentity.getDeviceName(),
                platform = "desktop",
                app_version = "1.0.0",
            )
            val response = LicenseApi.activate(request)

            // A response without a token counts as a failure whatever else it contains; known
            // error codes map to fixed messages, and other codes fall back to the server's
            // message.
            if (response.license_token == null) {
                val errorMsg = when (response.error) {
                    "invalid_key_format", "key_not_found" ->
                        "That key doesn't look right. Double-check for typos — your key should look like PSYNC-XXXX-XXXX-XXXX."
                    "device_limit_reached" ->
                        "This license key is already active on 3 devices. You can deactivate a device from your account at licensing.example, or contact support for help."
                    "key_revoked" ->
                        "This license has been revoked. Please contact support."
                    else ->
                        response.message ?: "Activation failed. Please try again."
                }
                return@withContext ActivationResult.Error(response.error ?: "unknown", errorMsg)
            }

            // Store the license token
            LicenseTokenVerifier.saveToken(response.license_token)
            DesktopPreferences.setLicenseKey(key)
            DesktopPreferences.setLastValidationDate(Instant.now())

            _licenseKey.value = key
            _licenseStatus.value = LicenseStatus.PRO
            _isProLicensed.value = true
            _trialDaysRemaining.value = -1
            _showTrialWelcome.value = false
            _showTrialExpired.value = false

            // Missing response fields default to tier "pro", 1 device used and 3 devices maximum.
            ActivationResult.Success(
                tier = response.tier ?: "pro",
                devicesUsed = response.devices_used ?: 1,
                maxDevices = response.max_devices ?: 3,
            )
        } catch (e: UnknownHostException) {
            ActivationResult.Error("network_error",
                "Pro activation needs a one-time internet connection to verify your license. Connect to the internet and try again. After activation, Pro works fully offline.")
        } catch (e: SocketTimeoutException) {
            ActivationResult.Error("timeout",
                "Something went wrong on our end. Please try again in a few minutes. If this keeps happening, email us at support@licensing.example with your license key and we'll sort it out.")
        } catch (e: Exception) {
            ActivationResult.Error("network_error",
                "Something went wrong on our end. Please try again in a few minutes. If this keeps happening, email us at support@licensing.example with your license key and we'll sort it out.")
        }
    }

    suspend fun deactivateLicense(): Boolean {
        // Returns false only when no key is known; past this point both the success and failure
        // paths return true.
        val key = _licenseKey.value ?: return false
        return withContext(Dispatchers.IO) {
            try {
                val request = DeactivateRequest(license_key = key, device_id = DeviceIdentity.getDeviceId())
                LicenseApi.deactivate(request)
                LicenseTokenVerifier.deleteToken()
                DesktopPreferences.clearLicenseKey()
                DesktopPreferences.clearLastValidationDate()
                _licenseKey.value = null
                _licenseStatus.value = LicenseStatus.FREE
                _isProLicensed.value = false
                true
            } catch (e: Exception) {
                // Still clear local state even if server call fails
                LicenseTokenVerifier.deleteToken()
                DesktopPreferences.clearLicenseKey()
                _licenseKey.value = null
                _licenseStatus.value = LicenseStatus.FREE
                _isProLicensed.value = false
                true
            }
        }
    }

    /**
     * Called only from initialize after a token verifies. The server is contacted only when no
     * validation date is stored or 7 or more whole days have passed; for example, a last
     * validation 6 days ago sends no request.
     */
    private fun scheduleOnlineValidation(key: String) {
        scope.launch {
            val lastVal = DesktopPreferences.getLastValidationDate()
            val needsValidation = lastVal == null ||
                ChronoUnit.DAYS.between(lastVal, Instant.now()).toInt() >= 7

            if (!needsValidation) return@launch

            try {
                val request = ValidateRequest(license_key = key, device_id = DeviceIdentity.getDeviceId())
                val response = LicenseApi.validate(request)

                // "valid" refreshes the token when the response includes one and restarts the
                // 7-day window; "revoked" removes the token, the key and Pro status.
                when (response.status) {
                    "valid" -> {
                        response.license_token?.let { LicenseTokenVerifier.saveToken(it) }
                        DesktopPreferences.setLastValidationDate(Instant.now())
                    }
                    "revoked" -> {
                        LicenseTokenVerifier.deleteToken()
                        DesktopPreferences.clearLicenseKey()
                        _licenseKey.value = null
                        _licenseStatus.value = LicenseStatus.FREE
                        _isProLicensed.value = false
                    }
                    // For any other status, keep current state
                }
            } catch (_: Exception) {
                // Silently fail — app continues working with cached token
            }
        }
    }

    /**
     * Hides the prompt now and stores the seen flag that initialize checks before showing the
     * welcome prompt.
     */
    fun dismissTrialWelcome() {
        _showTrialWelcome.value = false
        DesktopPreferences.setSeenTrialWelcome(true)
    }

    /**
     * Stores the seen flag so later launches past the trial stop raising the expired prompt.
     */
    fun dismissTrialExpired() {
        _showTrialExpired.value = false
        DesktopPreferences.setSeenTrialExpired(true)
    }

    /**
     * Returns null for PRO or CHECKING, or when no trial start is stored. For example, 27 days
     * since the start leaves 3, giving LAST_DAY; 22 days leaves 8, giving WARNING; 19 days leaves
     * 11, giving ACTIVE; 30 or more days gives EXPIRED.
     */
    fun getTrialState(): TrialState? {
        if (_licenseStatus.value != LicenseStatus.TRIAL &&
            _licenseStatus.value != LicenseStatus.FREE
        ) return null

        val trialStart = DesktopPreferences.getTrialStartDate() ?: return null
        val daysSince = ChronoUnit.DAYS.between(trialStart, Instant.now()).toInt()
        val daysLeft = (30 - daysSince).coerceAtLeast(0)

        return when {
            daysSince >= 30 -> TrialState.EXPIRED
            daysLeft <= 3 -> TrialState.LAST_DAY
            daysLeft <= 10 -> TrialState.WARNING
            else -> TrialState.ACTIVE
        }
    }

    /**
     * Pro and trial users are unlimited, while free users pass only below 5 existing setlists: a
     * count of 4 returns true and a count of 5 returns false.
     */
    fun canCreateSetlist(currentCount: Int): Boolean {
        return _isProLicensed.value || currentCount < 5
    }

    /**
     * The scope is not recreated, so any validation launched after this call never runs.
     */
    fun shutdown() {
        scope.cancel()
    }
}
