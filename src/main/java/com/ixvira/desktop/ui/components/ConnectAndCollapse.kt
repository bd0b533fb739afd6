/*
 * Binds a connect callback to one MIDI device info and the shared expanded state as a no-argument
 * callback.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.runtime.MutableState

import javax.sound.midi.MidiDevice

/** Connects to [info] and collapses the bubble. */
internal class ConnectAndCollapse(
    private val onConnect: (MidiDevice.Info) -> Unit,
    private val info: MidiDevice.Info,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Collapse runs only after onConnect returns, so it is skipped if onConnect throws.
        onConnect(info)
        expanded.value = false
    }
}
