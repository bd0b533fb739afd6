/*
 * Builds the main desktop window's content. It sets the window title once and picks a touch mode
 * from a stored preference or, failing that, from touchscreen detection. It then draws the main
 * app with a MIDI status line laid over it. The view model's MIDI flows are collected as Compose
 * state, so a change in the device list or the connection redraws the status text.
 */
package com.ixvira.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope

import com.ixvira.desktop.midi.MidiConnectionState
import com.ixvira.desktop.ui.theme.LocalTouchMode
import com.ixvira.desktop.util.WindowsTouch
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.availableMidiDevices
import com.ixvira.desktop.viewmodel.connectedMidiDevice
import com.ixvira.desktop.viewmodel.midiConnectionState

import javax.sound.midi.MidiDevice

class MainWindowContent(
    private val touchModePrefDelegate: State<Boolean?>,
    private val viewModel: DesktopViewModel
) {

/**
 * Reading State.value here, during composition, subscribes the caller to recomposition.
 */
private fun availableMidiDevicesOf(availableMidiDevicesState: State<List<MidiDevice.Info>>): List<MidiDevice.Info> = availableMidiDevicesState.value
private fun midiConnectionStateOf(midiConnectionStateState: State<MidiConnectionState>): MidiConnectionState = midiConnectionStateState.value
private fun connectedMidiOf(connectedMidiState: State<String?>): String? = connectedMidiState.value
    @Composable
    operator fun invoke(window: FrameWindowScope) {
// Set main window title once after first composition
        LaunchedEffect(Unit) {
            window.window.title = "IxviRa Desktop"
        }
// remember keeps the detected value while this call stays in composition, so a later change is not
// picked up.
val autoDetectedTouch = remember { WindowsTouch.hasTouchscreen }
// A null preference falls back to detection, but an explicit false turns touch mode off even with
// a touchscreen present.
val effectiveTouchMode = touchModePrefDelegate.value ?: autoDetectedTouch
Box(Modifier.fillMaxSize()) {
            IxviRaDesktopApp(viewModel, effectiveTouchMode)
// MIDI diagnostics — small indicator in top-right corner
val midiAvailableDevices = viewModel.availableMidiDevices.collectAsState()
val midiConnState = viewModel.midiConnectionState.collectAsState()
val midiConnDevice = viewModel.connectedMidiDevice.collectAsState()
// Box stacks its children in order, so this box is drawn on top of the app.
Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.TopEnd) {
// Only the status text reads this provider; the app gets the touch mode as an argument.
CompositionLocalProvider(LocalTouchMode provides effectiveTouchMode) {
    val devices = availableMidiDevicesOf(midiAvailableDevices)
    val connection = midiConnectionStateOf(midiConnState)
    val device = connectedMidiOf(midiConnDevice)
    // With no connected device, the name becomes an empty string, so the count follows a double
    // space, for example "  (2)" with two devices listed.
    BasicText("MIDI: $connection ${device ?: ""} (${devices.size})", style = TextStyle(color = Color.Gray))
}
            }
        }
    }
}
