/*
 * Drives the setlists UI with the Compose test rule. One test creates a setlist through the
 * screen's dialog and checks both the stored entity and the list. The other renders
 * SetlistEditorDialog on its own and reorders by drag and by arrow. That test needs no database or
 * DesktopApp, since the dialog is handed its setlist and songs and reports the saved order to a
 * callback.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import com.ixvira.desktop.DesktopApp
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.util.SongIdListHelper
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
        // Only Circles is in the library, so the dialog lists one song to pick.
        runBlocking { vm.repository.clearAllData(); vm.repository.insertSong(song) }
        vm.markGuideSeen(Screen.SETLISTS)
        setContent { SetlistsScreen(vm) }

        onNodeWithContentDescription("Create Setlist").performClick()
        onNodeWithText("Setlist Name").performTextInput("Encore")
        onNodeWithText("Circles").performClick()
        onNodeWithText("Save").performClick()
        // The save is written asynchronously; waiting on allSetlists keeps the check from running
        // too early.
        waitUntil(timeoutMillis = 5_000) { vm.allSetlists.value.isNotEmpty() }
        // A one-song list is stored as the bare song id.
        assertEquals(listOf("Encore" to song.id), vm.allSetlists.value.map { it.name to it.orderedSongIds })
        waitForIdle()
        onNodeWithText("Encore").assertExists()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a drag in the editor puts the song where it is let go, and the arrows work after it`() = runComposeUiTest {
        val songs = listOf("A", "B", "C", "D").map { SongEntity(title = it) }
        val set = SetlistEntity(name = "Gig", orderedSongIds = SongIdListHelper.fromList(songs.map { it.id }))
        var saved = emptyList<String>()
        // The save callback's second argument is the ordered ids; its first is ignored.
        setContent { SetlistEditorDialog(set, songs, emptySet(), {}) { _, ids -> saved = ids } }

        // The button shows the song count, four here, and opens the reorder controls used below.
        onNodeWithText("Reorder (4)").performClick()
        // A down three rows (52 dp each) in small steps, as a hand drags.
        onAllNodesWithContentDescription("Drag to reorder")[0].performTouchInput {
            // Thirty moves of 6 give 180 downward, more than three rows of 52 (156). So A is let
            // go last: B, C, D, A.
            down(center); repeat(30) { moveBy(Offset(0f, 6f)) }; up()
        }
        // The fourth Move up now belongs to A and lifts it one place: B, C, A, D. That is the 1,
        // 2, 0, 3 checked below.
        onAllNodesWithContentDescription("Move up")[3].performClick()
        onNodeWithText("Save").performClick()
        assertEquals(listOf(1, 2, 0, 3).map { songs[it].id }, saved)
    }
}
