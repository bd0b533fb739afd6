/*
 * Applies a newly chosen arpeggiator mode. It stores the mode, resets both repress flags when the
 * mode is HOLD, and then reports the mode.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

internal class ModeSelected(
    private val onUpdateMode: (String) -> Unit,
    private val currentMode: MutableState<String>,
    private val cancelOnRepress: MutableState<Boolean>,
    private val resumeOnRepress: MutableState<Boolean>,
) : Function1<String, Unit> {
    override fun invoke(mode: String) {
        currentMode.value = mode
        // This is an exact, case-sensitive match, and only the flags' local state is reset here
        // because their update callbacks are not invoked.
        if (mode == "HOLD") {
            cancelOnRepress.value = false
            resumeOnRepress.value = false
        }
        onUpdateMode(mode)
    }
}
