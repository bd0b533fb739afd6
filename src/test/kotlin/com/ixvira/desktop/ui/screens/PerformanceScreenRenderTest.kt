/*
 * Seeds one song in a setlist on slot 1, renders the Performance screen for it, and replaces that
 * song through the Replace Song dialog. The data is written and the slot selected inside
 * runBlocking before setContent, so the first frame already has the lineup. The swap is then
 * checked on the view model's state rather than on screen text.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.ixvira.desktop.data.database.DesktopDatabase
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.repository.DesktopRepository
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.desktop.viewmodel.selectSlot
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class PerformanceScreenRenderTest {
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the screen shows slot 1's songs`() = runComposeUiTest {
        DesktopDatabase.init()
        val repo = DesktopRepository()
        val vm = runBlocking {
            // Clearing first keeps songs and setlists from earlier tests out of the lineup.
            repo.clearAllData()
            val song = SongEntity(title = "Opening Tune", bpm = 128)
            repo.insertSong(song)
            // With a single song, the id list is just that song's id.
            val set = SetlistEntity(name = "Gig", orderedSongIds = song.id)
            repo.insertSetlist(set)
            repo.insertSlot(PerformanceSlotEntity(1, set.id))
            // join waits until the slot's setlist is loaded, before anything is composed.
            DesktopViewModel(repo).also { it.selectSlot(1).join() }
        }
        // On a first visit the screen's guide would stand over it.
        vm.markGuideSeen(Screen.PERFORMANCE)
        setContent { PerformanceScreen(vm) }
        waitForIdle()
        onNodeWithText("Opening Tune").assertExists()
        // The Replace Song dialog: search, pick, confirm.
        val encore = SongEntity(title = "Encore").also { runBlocking { repo.insertSong(it) } }
        // The new song reaches allSongs asynchronously, and the dialog can only offer songs the
        // view model already holds.
        waitUntil(timeoutMillis = 3000) { vm.allSongs.value.any { it.id == encore.id } }
        // The first Swap icon belongs to the first row, which holds the only song here.
        onAllNodesWithContentDescription("Swap")[0].performClick()
        onNode(hasSetTextAction()).performTextInput("enc")
        onNodeWithText("Encore").performClick()
        // This Swap is the dialog's confirm button, found by its text.
        onNodeWithText("Swap").performClick()
        waitUntil(timeoutMillis = 3000) { vm.activeSetlistSongs.value.firstOrNull()?.id == encore.id && vm.lineupModified.value }
        assertEquals(true, vm.lineupModified.value)
        vm.destroy()
    }
}
