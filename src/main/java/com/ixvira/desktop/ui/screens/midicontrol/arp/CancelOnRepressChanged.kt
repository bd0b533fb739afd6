/*
 * Handles a toggle of the cancel-on-repress flag by storing it in shared state and forwarding it
 * to its callback.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

internal class CancelOnRepressChanged(
    private val onUpdateCancel: (Boolean) -> Unit,
    private val onUpdateResume: (Boolean) -> Unit,
    private val cancelOnRepress: MutableState<Boolean>,
    private val resumeOnRepress: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        cancelOnRepress.value = it
        onUpdateCancel(it)
        // Turning cancel off also forces resume off, both locally and through its callback, so
        // resume never stays on alone.
        if (!it) {
            resumeOnRepress.value = false
            onUpdateResume(false)
        }
    }
}
