/*
 * Zero-argument callback that passes the captured note to assignArpTriggerKey for the captured
 * pattern's id, then clears pickingForNote.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.assignArpTriggerKey

internal class ArpAssignTriggerKey(private val viewModel: DesktopViewModel, private val pattern: ArpPatternEntity, private val note: Int, private val pickingForNote: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        viewModel.assignArpTriggerKey(pattern.id, note)
        // The state is cleared to null whatever note it held, and only after the assignment call
        // has returned.
        pickingForNote.value = null
    }
}
