/*
 * Confirms deletion of one arpeggiator pattern by asking the view model to delete it by id, then
 * clearing the pending-deletion state.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.deleteArpPattern

internal class DeletePatternConfirm(
    private val viewModel: DesktopViewModel,
    private val pattern: ArpPatternEntity,
    private val deletingPattern: MutableState<ArpPatternEntity?>,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.deleteArpPattern(pattern.id)
        // The pending state is cleared after the delete call, so the prompt closes once the
        // request has been handed off.
        deletingPattern.value = null
    }
}
