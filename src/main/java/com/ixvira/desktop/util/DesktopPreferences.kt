/*
 * Keeps user settings in the java.util.prefs user tree under "ixvira/settings", next to the
 * "ixvira" node that DeviceIdentity uses. Each getter reads its key directly with a fallback
 * value, and each setter writes directly, so nothing is cached here and there is no load or save
 * step. Instants are stored as epoch milliseconds, and the nullable touch mode is stored as an Int
 * code.
 */
package com.ixvira.desktop.util

import java.time.Instant
import java.util.prefs.Preferences

object DesktopPreferences {
    /**
     * This node is a child of the "ixvira" node that DeviceIdentity uses, so settings and device
     * identity sit in separate keys.
     */
    private val prefs = Preferences.userRoot().node("ixvira/settings")

    /**
     * Returns null when no language is stored, rather than falling back to a default.
     */
    fun getLanguageCode(): String? = prefs.get("language", null)
    fun setLanguageCode(code: String) = prefs.put("language", code)

    var darkMode: Boolean
        get() = prefs.getBoolean("dark_mode", true)
        set(value) = prefs.putBoolean("dark_mode", value)

    var fontScale: Int
        get() = prefs.getInt("font_scale", 100)
        set(value) = prefs.putInt("font_scale", value)

    var alwaysOnTop: Boolean
        get() = prefs.getBoolean("always_on_top", false)
        set(value) = prefs.putBoolean("always_on_top", value)

    var lyricsFontScale: Int
        get() = prefs.getInt("lyrics_font_scale", 100)
        set(value) = prefs.putInt("lyrics_font_scale", value)

    /**
     * Stored as free text with no check against a set of known channel names.
     */
    var metronomeChannel: String
        get() = prefs.get("metronome_channel", "BOTH")
        set(value) = prefs.put("metronome_channel", value)

    var clickVolume: Float
        get() = prefs.getFloat("click_volume", 1.0f)
        set(value) = prefs.putFloat("click_volume", value)

    /** Output channel for samples, defaulting to "BOTH". */
    var sampleChannel: String
        get() = prefs.get("sample_channel", "BOTH")
        set(value) = prefs.put("sample_channel", value)

    /** Count-in length in beats, defaulting to 0. */
    var countInBeats: Int
        get() = prefs.getInt("count_in_beats", 0)
        set(value) = prefs.putInt("count_in_beats", value)

    /**
     * The key is "guide_" plus the screen name, so only the names listed in resetAllGuides are
     * cleared by a reset.
     */
    fun isGuideShown(screen: String): Boolean = prefs.getBoolean("guide_$screen", false)
    fun setGuideShown(screen: String, shown: Boolean) = prefs.putBoolean("guide_$screen", shown)

    /** Resets all guide overlays so the tutorial is shown again. */
    fun resetAllGuides() {
        // Only these five screens are cleared, and a guide flag stored under any other name keeps
        // its value.
        listOf("HOME", "PERFORMANCE", "SONGS", "SETLISTS", "SETTINGS").forEach { screen ->
            prefs.putBoolean("guide_$screen", false)
        }
    }

    var isLanguageInitialized: Boolean
        get() = prefs.getBoolean("language_initialized", false)
        set(value) = prefs.putBoolean("language_initialized", value)

    // License
    fun getLicenseKey(): String? = prefs.get("license_key", null)
    fun setLicenseKey(key: String) = prefs.put("license_key", key)
    /**
     * After removal, getLicenseKey returns null again.
     */
    fun clearLicenseKey() = prefs.remove("license_key")

    fun getTrialStartDate(): Instant? {
        // -1 marks absence, but the check is millis > 0, so a stored 0 or any negative value also
        // reads as null.
        val millis = prefs.getLong("trial_start", -1L)
        return if (millis > 0) Instant.ofEpochMilli(millis) else null
    }
    fun setTrialStartDate(date: Instant) = prefs.putLong("trial_start", date.toEpochMilli())

    fun getLastValidationDate(): Instant? {
        // This uses the same rule as the trial start, where only positive milliseconds yield an
        // Instant.
        val millis = prefs.getLong("last_validation", -1L)
        return if (millis > 0) Instant.ofEpochMilli(millis) else null
    }
    fun setLastValidationDate(date: Instant) = prefs.putLong("last_validation", date.toEpochMilli())
    fun clearLastValidationDate() = prefs.remove("last_validation")

    fun hasSeenTrialWelcome(): Boolean = prefs.getBoolean("has_seen_trial_welcome", false)
    fun setSeenTrialWelcome(seen: Boolean) = prefs.putBoolean("has_seen_trial_welcome", seen)

    fun hasSeenTrialExpired(): Boolean = prefs.getBoolean("has_seen_trial_expired", false)
    fun setSeenTrialExpired(seen: Boolean) = prefs.putBoolean("has_seen_trial_expired", seen)

    /**
     * User's preferred layout mode. `null` means "no preference yet".
     */
    var touchMode: Boolean?
        get() = when (prefs.getInt("touch_mode", -1)) {
            // Codes are 0 for false and 1 for true, and -1 or any other stored value reads as
            // null, meaning no preference.
            0    -> false
            1    -> true
            else -> null
        }
        set(value) = prefs.putInt(
            "touch_mode",
            when (value) {
                // Null is written as -1 instead of removing the key, and the getter maps it back
                // to null.
                null  -> -1
                true  -> 1
                false -> 0
            },
        )
}
