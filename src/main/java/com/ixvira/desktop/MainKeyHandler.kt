package com.ixvira.desktop

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.ixvira.desktop.viewmodel.DesktopViewModel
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
        // On the performance screen every key-down goes to the performance handler, so Ctrl+T does
        // not toggle always-on-top there.
        return if (event.type == KeyEventType.KeyDown && currentScreen.value == Screen.PERFORMANCE) {
            handlePerformanceKeyEvent(event, viewModel, isProLicensed.value)
        } else if (event.type == KeyEventType.KeyDown && event.isCtrlPressed && event.key == Key.T) {
            // Reads the state at event time, so each press inverts the latest value.
            viewModel.setAlwaysOnTop(!alwaysOnTop.value)
            true
        } else {
            // Returning false leaves the event unconsumed, key-up events included.
            false
        }
    }
}
