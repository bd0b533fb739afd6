/*
 * Renders Home, and swaps in Connect once the view model's current screen becomes CONNECT, then
 * clicks Join as Client and Local Network to check that the flow lands on Connect with its empty
 * host list.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.ixvira.desktop.data.database.DesktopDatabase
import com.ixvira.desktop.data.repository.DesktopRepository
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class HomeConnectRenderTest {
    @Test
    fun `Home's join flow opens Connect, which lists no hosts yet`() = runComposeUiTest {
        DesktopDatabase.init()
        // The view model is built on its own repository rather than through DesktopApp, so the
        // test destroys it by hand at the end.
        val vm = DesktopViewModel(DesktopRepository())
        // Marking Home's guide as seen keeps it from covering the buttons the test clicks.
        vm.markGuideSeen(Screen.HOME)
        // Only these two screens are composed; collecting currentScreen as state recomposes into
        // Connect once the join flow navigates.
        setContent { if (vm.currentScreen.collectAsState().value == Screen.CONNECT) ConnectScreen(vm) else HomeScreen(vm) }
        onNodeWithText("Start as Host").assertExists()
        onNodeWithText("Sample Trimmer").assertExists()
        onNodeWithText("Join as Client").performClick()
        onNodeWithText("Local Network").performClick()
        waitForIdle()
        assertEquals(Screen.CONNECT, vm.currentScreen.value)
        onNodeWithText("Find Host").assertExists()
        onNodeWithText("No hosts found yet").assertExists()
        vm.destroy()
    }
}
