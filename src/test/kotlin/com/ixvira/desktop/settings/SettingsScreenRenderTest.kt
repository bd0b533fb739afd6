/*
 * Renders the real Settings screen in a Compose UI test and walks it as a user would. It starts
 * from cleared settings preferences, so the screen guide shows first and has to be closed. After
 * that, the section cards are reached by scrolling to their texts. The test then clears the
 * library through two confirmation steps and waits until the view model's song list is empty.
 */
package com.ixvira.desktop.settings

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import com.ixvira.desktop.DesktopApp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.ui.screens.SettingsScreen
import java.util.prefs.Preferences
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class SettingsScreenRenderTest {
    @AfterTest
    fun stop() = DesktopApp.shutdown()

    @Test
    fun `the screen shows its guide first, then its cards, and wipes the library after both confirmations`() = runComposeUiTest {
        // Clearing the preferences before init brings the guide back, so the first click below
        // closes it.
        Preferences.userRoot().node("ixvira/settings").clear()
        DesktopApp.init()
        val vm = DesktopApp.viewModel
        // Repository calls suspend, and the Compose test block does not, so they run under
        // runBlocking.
        runBlocking { vm.repository.clearAllData(); vm.repository.insertSong(SongEntity(title = "Shalala")) }
        setContent { SettingsScreen(vm) }

        onNodeWithText(AppStrings.get("action_close")).performClick()
        // Section headings are rendered in upper case.
        onNodeWithText("Display & Language".uppercase()).assertExists()
        onNodeWithText("Metronome Output Channel").performScrollTo()
        onNodeWithText("Performance Slots".uppercase()).performScrollTo()
        onNodeWithText("Total: 0ms").performScrollTo()

        onNodeWithText("Clear All Songs").performScrollTo().performClick()
        // The first confirmation opens a second one, and only WIPE DATABASE runs the wipe.
        onNodeWithText("Yes, Wipe Everything").performClick()
        onNodeWithText("WIPE DATABASE").performClick()
        // The wipe finishes asynchronously, so the test polls for up to 5 s.
        waitUntil(timeoutMillis = 5_000) { vm.allSongs.value.isEmpty() }
        assertTrue(vm.allSongs.value.isEmpty())
        // Closing the guide at the start stored it as seen under guideSettings.
        assertEquals(true, vm.guideShown.value["guideSettings"])
    }
}
