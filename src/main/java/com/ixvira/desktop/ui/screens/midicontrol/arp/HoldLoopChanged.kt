/*
 * Handles a toggle of the hold-loop flag by writing it to shared state first, then passing the
 * same value to the update callback.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

internal class HoldLoopChanged(
    private val onUpdateHoldLoop: (Boolean) -> Unit,
    private val holdLoop: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        holdLoop.value = it
        onUpdateHoldLoop(it)
    }
}
