/*
 * A zero-argument callback bound to one song that checks the Pro licence on every call: it opens
 * MIDI control for the song if licensed, and otherwise raises the upgrade prompt.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.DesktopViewModel

/** Opens MIDI control if Pro, else shows the upgrade prompt. */
private class OpenMidiControlAction(
    private val viewModel: DesktopViewModel,
    private val song: com.ixvira.desktop.data.entity.SongEntity,
    private val isProLicensed: androidx.compose.runtime.State<Boolean>,
    private val showMidiUpgradePrompt: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The licence state is read on each call, so a change after this object is built is picked
        // up.
        if (isProLicensed.value) {
            viewModel.openMidiControlForSong(song)
        } else {
            // Only ever sets the flag to true, never back to false.
            showMidiUpgradePrompt.value = true
        }
    }
}
