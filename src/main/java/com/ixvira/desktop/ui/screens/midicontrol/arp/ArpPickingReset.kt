/*
 * Sets the shared pickingForNote state to null, the same reset ArpAssignTriggerKey performs after
 * assigning.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

internal class ArpPickingReset(private val pickingForNote: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        pickingForNote.value = null
    }
}
