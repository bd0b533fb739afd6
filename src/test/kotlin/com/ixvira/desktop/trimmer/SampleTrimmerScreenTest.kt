/*
 * Drives the sample trimmer screen from cleared settings. Its first-visit guide appears, and
 * closing it is recorded in guideShown. After that the title, no-file and preview texts are shown,
 * and Back returns to Home. DesktopApp is started inside the test and shut down after it.
 */
package com.ixvira.desktop.trimmer

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.ixvira.desktop.DesktopApp
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.ui.screens.trimmer.SampleTrimmerScreen
import com.ixvira.desktop.viewmodel.Screen
import java.util.prefs.Preferences
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class SampleTrimmerScreenTest {

    @AfterTest
    fun stop() = DesktopApp.shutdown()

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the screen shows its guide on the first visit, its steps, and goes back`() = runComposeUiTest {
        // Clearing the stored settings makes this a first visit, which is what brings the guide
        // up.
        Preferences.userRoot().node("ixvira/settings").clear()
        DesktopApp.init()
        val vm = DesktopApp.viewModel
        // Navigating here first puts Home behind the trimmer, so Back has a screen to return to.
        vm.navigateTo(Screen.SAMPLE_TRIMMER)
        setContent { SampleTrimmerScreen(vm) }

        // Texts are looked up through AppStrings, so the checks follow whichever language is
        // current.
        onNodeWithText(AppStrings.get("guide_title_trimmer")).assertExists()
        onNodeWithText(AppStrings.get("action_close")).performClick()
        waitForIdle()
        assertEquals(true, vm.guideShown.value["guideTrimmer"])

        onNodeWithText(AppStrings.get("trimmer_title")).assertExists()
        onNodeWithText(AppStrings.get("trimmer_no_file")).assertExists()
        onNodeWithText(AppStrings.get("trimmer_preview")).assertExists()
        onNodeWithContentDescription("Back").performClick()
        waitForIdle()
        assertEquals(Screen.HOME, vm.currentScreen.value)
    }
}
