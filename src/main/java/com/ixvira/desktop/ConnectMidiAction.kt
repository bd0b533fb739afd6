package com.ixvira.desktop

import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.connectMidi

import javax.sound.midi.MidiDevice

/**
 * Handles connecting to a MIDI device selected by the user.
 */
internal class ConnectMidiAction(private val viewModel: DesktopViewModel) : ((MidiDevice.Info) -> Unit) {
    override fun invoke(info: MidiDevice.Info) {
        // Only forwards the chosen device info; connecting happens in the view model.
        viewModel.connectMidi(info)
    }
}
