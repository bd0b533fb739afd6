/*
 * Drives the app's Compose window in a UI test. DesktopApp.init builds the shared view model,
 * IxviRaDesktopApp renders it, and the tests click through the language picker and screens while
 * checking vm.currentScreen and the trial banner. Each test clears the settings preferences node
 * first and shuts DesktopApp down afterwards, so every run starts over. The first test expects a
 * trial with 30 days left, and the second sets a start date 31 days back.
 */
package com.ixvira.desktop.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import com.ixvira.desktop.DesktopApp
import com.ixvira.desktop.IxviRaDesktopApp
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.licensing.LicenseManager
import com.ixvira.desktop.util.DesktopPreferences
import com.ixvira.desktop.viewmodel.Screen
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.prefs.Preferences
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

/** The window's content as main() shows it: IxviRaDesktopApp → MainContent → IxviRaDesktopAppContent. */
@OptIn(ExperimentalTestApi::class)
class MainShellTest {

    @BeforeTest
    fun firstStart() {
        // LicenseManager is one object per test JVM: trial dialogs an earlier test raised go down first.
        LicenseManager.dismissTrialWelcome()
        LicenseManager.dismissTrialExpired()
        // Values an earlier test stored in this node, such as the chosen language, are removed so
        // the picker appears again.
        Preferences.userRoot().node("ixvira/settings").clear()
    }

    @AfterTest
    fun stop() = DesktopApp.shutdown()

    @Test
    fun `a first start picks the language, then walks Home, Settings, Help and back`() = runComposeUiTest {
        DesktopApp.init()
        val vm = DesktopApp.viewModel
        setContent { IxviRaDesktopApp(vm) }

        // The stored language is read off the UI thread; a spinner stands until then.
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Choose Language")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("English").performClick()
        // Home's guide stands over the trial welcome.
        onNodeWithText(AppStrings.get("action_close")).performClick()
        // Close answers the guide and Got it answers the welcome; only after both is the
        // start-session button looked for.
        onNodeWithText(AppStrings.get("btn_got_it")).performClick()
        assertEquals("en", DesktopPreferences.getLanguageCode())
        onNodeWithText(AppStrings.get("home_start_session")).assertExists()
        // An active trial's banner stands on Home only.
        onNodeWithText("Pro Trial — 30 days remaining · All Pro features unlocked").assertExists()

        onNodeWithText(AppStrings.get("home_settings")).performClick()
        // Entering Settings shows a Close button, which is pressed before the screen and banner
        // checks.
        onNodeWithText(AppStrings.get("action_close")).performClick()
        assertEquals(Screen.SETTINGS, vm.currentScreen.value)
        onNodeWithText("Pro Trial — 30 days remaining · All Pro features unlocked").assertDoesNotExist()

        // Help sits lower in the Settings list, so it is scrolled into view before the click.
        onNodeWithText(AppStrings.get("settings_help")).performScrollTo().performClick()
        onNodeWithText(AppStrings.get("help_title")).assertExists()
        // The clickable node beside Help's title is its return button, and pressing it must land
        // on Settings again.
        onNode(hasClickAction() and hasAnySibling(hasText(AppStrings.get("help_title")))).performClick()
        assertEquals(Screen.SETTINGS, vm.currentScreen.value)
        // Help's button returned to Settings, so Settings' back leads Home, not to Help again.
        onNodeWithContentDescription(AppStrings.get("back")).performClick()
        assertEquals(Screen.HOME, vm.currentScreen.value)
    }

    @Test
    fun `an expired trial's banner stands on Home and on Settings`() = runComposeUiTest {
        DesktopPreferences.setLanguageCode("en")
        // Thirty-one days back puts the start past the 30-day trial the first test shows, so the
        // banner reads as ended.
        DesktopPreferences.setTrialStartDate(Instant.now().minus(31, ChronoUnit.DAYS))
        DesktopApp.init()
        val vm = DesktopApp.viewModel
        setContent { IxviRaDesktopApp(vm) }

        waitUntil(timeoutMillis = 5_000) {
            // The banner is matched as a substring because its text goes on after "Free".
            onAllNodes(hasText("Your Pro trial has ended · Free", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        // The view model is navigated directly, and waitForIdle lets the UI recompose before each
        // check.
        vm.navigateTo(Screen.SETTINGS)
        waitForIdle()
        onNodeWithText("Your Pro trial has ended · Free", substring = true).assertExists()
        vm.navigateTo(Screen.SONGS)
        waitForIdle()
        // Songs must show no banner, unlike Home and Settings.
        onNodeWithText("Your Pro trial has ended · Free", substring = true).assertDoesNotExist()
    }
}
