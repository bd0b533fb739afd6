package com.ixvira.desktop

import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.disconnectMidi

/**
 * Handles disconnecting from the currently connected MIDI device.
 */
internal class DisconnectMidiAction(private val viewModel: DesktopViewModel) : (() -> Unit) {
    override fun invoke() {
        // Takes no device argument; the view model decides what to disconnect.
        viewModel.disconnectMidi()
    }
}
