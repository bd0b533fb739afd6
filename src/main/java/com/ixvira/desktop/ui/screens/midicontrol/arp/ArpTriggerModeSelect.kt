/*
 * Pointer handler that ignores the Offset and always calls the non-nullable onSelect with its
 * fixed mode string.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.ui.geometry.Offset

internal class ArpTriggerModeSelect(private val onSelect: (String) -> Unit, private val mode: String) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onSelect(mode)
    }
}
