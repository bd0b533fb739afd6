/*
 * Drives the licence screens in Compose UI tests on top of DesktopApp: the activation screen
 * showing a refusal from the server started by startLicenseStub, and TrialBanner in its active and
 * expired forms. Each test starts with cleared preferences, so DesktopApp.init begins a fresh
 * 30-day trial, and each ends with DesktopApp.shutdown. Screens are composed directly with
 * DesktopApp.viewModel, so navigation is checked through vm.currentScreen rather than by the
 * screen shown.
 */
package com.ixvira.desktop.licensing

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.hasText
import com.ixvira.desktop.DesktopApp
import com.ixvira.desktop.util.DesktopPreferences
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.stubs.startLicenseStub
import java.net.URI
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.prefs.Preferences
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class LicenseScreensTest {

    @BeforeTest
    fun firstStart() = Preferences.userRoot().node("ixvira/settings").clear()

    @AfterTest
    fun stop() = DesktopApp.shutdown()

    @Test
    fun `activation shows the licence server's refusal and Back leads home`() = runComposeUiTest {
        val server = startLicenseStub(URI(System.getProperty("ixvira.license.url")).port)
        try {
            DesktopApp.init()
            val vm = DesktopApp.viewModel
            vm.navigateTo(Screen.LICENSE_ACTIVATION)
            setContent { LicenseActivationScreen(vm, onBack = { vm.navigateTo(Screen.HOME) }) }

            // hasSetTextAction picks the key field; onNode fails if more than one node matches.
            onNode(hasSetTextAction()).performTextInput("PSYNC-AAAA-BBBB-CCCC")
            onNodeWithText("Activate").performClick()
            // Activation runs asynchronously, so the test polls up to ten seconds for the refusal
            // text instead of asserting right after the click.
            waitUntil(timeoutMillis = 10_000) {
                onAllNodes(hasText("That key doesn't look right", substring = true)).fetchSemanticsNodes().isNotEmpty()
            }
            // The refused key leaves the fresh trial in place.
            assertEquals(LicenseStatus.TRIAL, vm.licenseStatus.value)
            onNodeWithContentDescription("Back").performClick()
            assertEquals(Screen.HOME, vm.currentScreen.value)
        } finally {
            server.stop(0, 0)
        }
    }

    @Test
    fun `an active trial's banner can be dismissed, an expired one only leads to activation`() = runComposeUiTest {
        DesktopApp.init()
        val vm = DesktopApp.viewModel
        // Kept in mutable state so that, after the restart below, assigning the new trialState
        // recomposes the content already set.
        val state = mutableStateOf(vm.trialState!!)
        var dismissed = false
        setContent {
            TrialBanner(
                daysRemaining = vm.trialDaysRemaining.value,
                state = state.value,
                onDismiss = if (state.value == TrialState.ACTIVE) ({ dismissed = true }) else null,
                onAction = { vm.navigateTo(Screen.LICENSE_ACTIVATION) },
            )
        }
        // Cleared preferences give a fresh trial, so 30 days show.
        onNodeWithText("Pro Trial — 30 days remaining", substring = true).assertExists()
        onNodeWithContentDescription("Dismiss").performClick()
        assertEquals(true, dismissed)

        DesktopApp.shutdown()
        // The date is stored between shutdown and init, so the new init reads a start 31 days back
        // and derives an ended trial.
        DesktopPreferences.setTrialStartDate(Instant.now().minus(31, ChronoUnit.DAYS))
        DesktopApp.init()
        state.value = DesktopApp.viewModel.trialState!!
        onNodeWithText("Your Pro trial has ended", substring = true).assertExists()
        onNodeWithContentDescription("Dismiss").assertDoesNotExist()
        // The button calls onAction, which navigates the view model to the activation screen.
        onNodeWithText("Enter License Key").performClick()
        assertEquals(Screen.LICENSE_ACTIVATION, vm.currentScreen.value)
    }
}
