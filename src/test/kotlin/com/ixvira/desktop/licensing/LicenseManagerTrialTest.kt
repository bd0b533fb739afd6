/*
 * Checks how LicenseManager derives the trial from the start date kept in DesktopPreferences. Each
 * test first clears the ixvira/settings preference node, so initialize sees a first launch unless
 * startDaysAgo has stored a date. initialize has to run after the date is written, because the
 * status, days remaining and prompts are set from the date it reads then.
 */
package com.ixvira.desktop.licensing

import com.ixvira.desktop.util.DesktopPreferences
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.prefs.Preferences
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LicenseManagerTrialTest {

    @BeforeTest
    fun clearPrefs() {
        Preferences.userRoot().node("ixvira/settings").clear()
    }

    private fun startDaysAgo(days: Long) {
        // Subtracting whole days from now makes the elapsed time an exact count of days when
        // initialize runs.
        DesktopPreferences.setTrialStartDate(Instant.now().minus(days, ChronoUnit.DAYS))
        LicenseManager.initialize()
    }

    @Test
    fun `first launch starts a 30 day trial with the welcome prompt`() {
        LicenseManager.initialize()
        assertEquals(LicenseStatus.TRIAL, LicenseManager.licenseStatus.value)
        assertEquals(30, LicenseManager.trialDaysRemaining.value)
        assertTrue(LicenseManager.showTrialWelcome.value)
        assertEquals(TrialState.ACTIVE, LicenseManager.getTrialState())
        LicenseManager.dismissTrialWelcome()
        assertFalse(LicenseManager.showTrialWelcome.value)
    }

    @Test
    fun `days remaining and trial state follow the start date`() {
        startDaysAgo(10)
        assertEquals(LicenseStatus.TRIAL, LicenseManager.licenseStatus.value)
        // 30 − 10 = 20 days remain.
        assertEquals(20, LicenseManager.trialDaysRemaining.value)
        assertEquals(TrialState.ACTIVE, LicenseManager.getTrialState())
        startDaysAgo(20)
        // 20 days in leaves 10, which the code reports as WARNING.
        assertEquals(TrialState.WARNING, LicenseManager.getTrialState())
        startDaysAgo(27)
        // 27 days in leaves 3, which the code reports as LAST_DAY.
        assertEquals(TrialState.LAST_DAY, LicenseManager.getTrialState())
        // During the trial, seven existing setlists still allow creating another.
        assertTrue(LicenseManager.canCreateSetlist(7))
    }

    @Test
    fun `an expired trial falls to FREE with the expired prompt and five setlists`() {
        // Past the 30 days, status drops to FREE with zero days left and the expired prompt shown.
        startDaysAgo(31)
        assertEquals(LicenseStatus.FREE, LicenseManager.licenseStatus.value)
        assertEquals(0, LicenseManager.trialDaysRemaining.value)
        assertTrue(LicenseManager.showTrialExpired.value)
        assertEquals(TrialState.EXPIRED, LicenseManager.getTrialState())
        assertTrue(LicenseManager.canCreateSetlist(4))
        // In FREE, four existing setlists may grow to five but not beyond.
        assertFalse(LicenseManager.canCreateSetlist(5))
    }
}
