/*
 * Starts DesktopApp as a first launch and checks the view model's app-level behaviour. It covers
 * the language picked on first start and restored after a restart, the back stack, and toast
 * delivery. It also covers the trial-welcome and trial-expired prompts and the screens their
 * confirmations open. Settings are cleared and English is set before each test, and DesktopApp is
 * shut down after it; restart shuts down and inits again.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.DesktopApp
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.i18n.Language
import com.ixvira.desktop.licensing.LicenseStatus
import com.ixvira.desktop.util.DesktopPreferences
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.prefs.Preferences
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DesktopViewModelTest {
    private val vm get() = DesktopApp.viewModel

    /** Each test is a first start: no settings stored (home and preferences under target/). */
    @BeforeTest
    fun firstStart() {
        Preferences.userRoot().node("ixvira/settings").clear()
        AppStrings.setLanguage(Language.EN)
    }

    @AfterTest
    fun stop() = DesktopApp.shutdown()

    private fun restart() {
        DesktopApp.shutdown()
        DesktopApp.init()
    }

    @Test
    fun `language is picked on the first start and kept by the next`() = runBlocking {
        DesktopApp.init()
        // languageInitialized is null until loaded, so the first non-null value is awaited; false
        // means no language was stored.
        assertEquals(false, vm.languageInitialized.first { it != null })
        vm.languagePicked(Language.DE)
        assertEquals(true, vm.languageInitialized.value)
        assertEquals("Abbrechen", AppStrings.get("cancel"))

        // English is forced again before the restart, so reading DE afterwards shows the value
        // came from storage.
        AppStrings.setLanguage(Language.EN)
        restart()
        assertEquals(true, vm.languageInitialized.first { it != null })
        assertEquals(Language.DE, AppStrings.currentLanguage.value)
    }

    @Test
    fun `goBack returns to the screen before, and a piece's toast reaches the shell`() = runBlocking {
        DesktopApp.init()
        vm.navigateTo(Screen.SONGS)
        vm.navigateTo(Screen.SETTINGS)
        // Each goBack pops one screen: Settings back to Songs, then Songs back to Home.
        vm.goBack()
        assertEquals(Screen.SONGS, vm.currentScreen.value)
        vm.goBack()
        assertEquals(Screen.HOME, vm.currentScreen.value)

        // UNDISPATCHED starts collecting before the emit below, so the single message is caught.
        val shown = async(start = CoroutineStart.UNDISPATCHED) { vm.toastMessage.first() }
        vm._toastMessage.emit("Synced with host")
        assertEquals("Synced with host", shown.await())
    }

    @Test
    fun `first launch welcomes to the trial and confirming opens Settings`() {
        DesktopApp.init()
        assertEquals(LicenseStatus.TRIAL, vm.licenseStatus.value)
        assertTrue(vm.showTrialWelcome.value)
        vm.confirmTrialWelcome()
        assertFalse(vm.showTrialWelcome.value)
        assertEquals(Screen.SETTINGS, vm.currentScreen.value)
    }

    @Test
    fun `an expired trial is FREE and confirming opens licence activation`() {
        // The trial start is set 31 days back before init, so the first status read is FREE.
        DesktopPreferences.setTrialStartDate(Instant.now().minus(31, ChronoUnit.DAYS))
        DesktopApp.init()
        assertEquals(LicenseStatus.FREE, vm.licenseStatus.value)
        assertTrue(vm.showTrialExpired.value)
        vm.confirmTrialExpired()
        assertFalse(vm.showTrialExpired.value)
        assertEquals(Screen.LICENSE_ACTIVATION, vm.currentScreen.value)
    }
}
