/*
 * Draws the floating MIDI bubble from three observable states: device list, connection state and
 * connected device name. Connect and disconnect requests go back to the view model through action
 * objects.
 */
package com.ixvira.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.ixvira.desktop.midi.MidiConnectionState
import com.ixvira.desktop.ui.components.FloatingMidiBubble
import com.ixvira.desktop.viewmodel.DesktopViewModel

import javax.sound.midi.MidiDevice

/**
 * Shows the floating MIDI bubble with the available devices and the current connection state.
 */
internal class MidiBubbleContent(
    private val availableMidi: State<List<MidiDevice.Info>>,
    private val midiConn: State<MidiConnectionState>,
    private val connectedMidi: State<String?>,
    private val viewModel: DesktopViewModel,
) {
    /**
     * Reading each State's value during composition subscribes to it, so any change redraws the
     * bubble.
     */
    @Composable
    fun Content(modifier: Modifier = Modifier) {
        FloatingMidiBubble(
            availableMidi.value,
            midiConn.value,
            connectedMidi.value,
            ConnectMidiAction(viewModel),
            DisconnectMidiAction(viewModel),
            modifier
        )
    }
}
