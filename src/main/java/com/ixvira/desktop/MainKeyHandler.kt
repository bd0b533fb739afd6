/*
 * Routes window key-down events to shortcut actions and reports whether each one was consumed.
 * MainKeyHandler.invoke sends every key-down on the performance screen to
 * handlePerformanceKeyEvent. On other screens it handles only Ctrl+T. handlePerformanceKeyEvent
 * checks Ctrl combinations first and then plain keys, and each matched key calls one view model
 * action.
 */
package com.ixvira.desktop

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.moveSelectionDown
import com.ixvira.desktop.viewmodel.moveSelectionUp
import com.ixvira.desktop.viewmodel.playSelectedSong
import com.ixvira.desktop.viewmodel.requestStop
import com.ixvira.desktop.viewmodel.selectSlot
import com.ixvira.desktop.viewmodel.setDetachedLyrics
import com.ixvira.desktop.viewmodel.togglePlayPause
import com.ixvira.desktop.viewmodel.Screen

/**
 * Handles window key events: performance shortcuts on the performance screen,
 * and Ctrl+T to toggle always-on-top elsewhere.
 */
internal class MainKeyHandler(
    private val viewModel: DesktopViewModel,
    private val currentScreen: State<Screen>,
    private val isProLicensed: State<Boolean>,
    private val alwaysOnTop: State<Boolean>,
) : ((KeyEvent) -> Boolean) {
    override fun invoke(event: KeyEvent): Boolean {
        // Both branches need a key-down, so key-up events return false and each press acts only
        // once. Because every performance-screen key-down takes this branch, the Ctrl+T branch
        // below only runs on other screens.
        return if (event.type == KeyEventType.KeyDown && currentScreen.value == Screen.PERFORMANCE) {
            handlePerformanceKeyEvent(event, viewModel, isProLicensed.value)
        } else if (event.type == KeyEventType.KeyDown && event.isCtrlPressed && event.key == Key.T) {
            // Toggles from the alwaysOnTop state passed to this handler, while the performance
            // path reads viewModel.alwaysOnTop instead.
            viewModel.setAlwaysOnTop(!alwaysOnTop.value)
            true
        } else {
            // Returning false leaves the event unconsumed, so other key handlers still receive it.
            false
        }
    }
}

/**
 * The Performance screen's keys (Main's window and [MainKeyHandler] call it): Space play/pause,
 * Esc stop, arrows select, Enter plays, 1–5 slots, Ctrl+D detached lyrics, Ctrl+T always on top.
 */
internal fun handlePerformanceKeyEvent(
    event: KeyEvent,
    viewModel: DesktopViewModel,
    isProLicensed: Boolean,
): Boolean {
    // Branch order matters. Ctrl combinations are matched first, and the plain-key branch needs
    // Ctrl, Alt and Meta all released. So Alt+1 selects no slot, and an unlisted Ctrl key returns
    // false.
    return when {
        event.isCtrlPressed && event.key == Key.D -> {
            // Without a Pro license, Ctrl+D is still consumed but does nothing.
            if (!isProLicensed) return true
            val idx = viewModel.selectedSongIndex.value
            val songs = viewModel.activeSetlistSongs.value
            // With no selection, or an index past the end of the active setlist, the key is
            // consumed and nothing changes.
            val song = idx?.let { songs.getOrNull(it) } ?: return true
            val songKey = normalizedSongKey(song.title, song.artist)
            // Stored lyrics are matched on the normalized title-and-artist key rather than the raw
            // title. If nothing matches, orEmpty gives empty lyrics instead of null.
            val lyrics =
                viewModel.allLyrics.value.find {
                    it.songTitle == songKey
                }?.lyrics.orEmpty()
            viewModel.setDetachedLyrics(song, lyrics)
            true
        }
        event.isCtrlPressed && event.key == Key.T -> {
            viewModel.setAlwaysOnTop(!viewModel.alwaysOnTop.value)
            true
        }
        !event.isCtrlPressed && !event.isAltPressed && !event.isMetaPressed -> {
            when (event.key) {
                Key.Spacebar -> {
                    viewModel.togglePlayPause(); true
                }
                Key.Escape -> {
                    viewModel.requestStop(); true
                }
                Key.DirectionUp -> {
                    viewModel.moveSelectionUp(); true
                }
                Key.DirectionDown -> {
                    viewModel.moveSelectionDown(); true
                }
                Key.Enter -> {
                    viewModel.playSelectedSong(); true
                }
                // M and L are plain keys that are left unconsumed on purpose, so other handlers
                // can act on them.
                Key.M -> false
                Key.L -> false
                // Keys 1 to 5 map directly to slot numbers 1 to 5, and any other digit falls
                // through to false.
                Key.One -> {
                    viewModel.selectSlot(1); true
                }
                Key.Two -> {
                    viewModel.selectSlot(2); true
                }
                Key.Three -> {
                    viewModel.selectSlot(3); true
                }
                Key.Four -> {
                    viewModel.selectSlot(4); true
                }
                Key.Five -> {
                    viewModel.selectSlot(5); true
                }
                else -> false
            }
        }
        else -> false
    }
}
