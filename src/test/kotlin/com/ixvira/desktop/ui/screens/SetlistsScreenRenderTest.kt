package com.ixvira.desktop.ui.screens

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.ixvira.desktop.DesktopApp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.Screen
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class SetlistsScreenRenderTest {
    @AfterTest
    fun stop() = DesktopApp.shutdown()

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a setlist is created through the screen's dialog`() = runComposeUiTest {
        DesktopApp.init()
        val vm = DesktopApp.viewModel
        val song = SongEntity(title = "Circles")
        runBlocking { vm.repository.clearAllData(); vm.repository.insertSong(song) }
        vm.markGuideSeen(Screen.SETLISTS)
        setContent { SetlistsScreen(vm) }

        onNodeWithContentDescription("Create Setlist").performClick()
        onNodeWithText("Setlist Name").performTextInput("Encore")
        onNodeWithText("Circles").performClick()
        onNodeWithText("Save").performClick()
        waitUntil(timeoutMillis = 5_000) { vm.allSetlists.value.isNotEmpty() }
        assertEquals(listOf("Encore" to song.id), vm.allSetlists.value.map { it.name to it.orderedSongIds })
        waitForIdle()
        onNodeWithText("Encore").assertExists()
    }
}
