package com.ixvira.desktop.ui.components

import androidx.compose.runtime.MutableState

/** Disconnects the controller and collapses the bubble. */
internal class DisconnectAndCollapse(
    private val onDisconnect: () -> Unit,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // onDisconnect runs first; if it throws, the bubble stays expanded.
        onDisconnect()
        expanded.value = false
    }
}
