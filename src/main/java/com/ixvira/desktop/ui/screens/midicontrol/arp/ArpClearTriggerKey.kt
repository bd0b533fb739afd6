/*
 * Callback that removes a pattern's trigger key by passing null as the note to
 * assignArpTriggerKey.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.assignArpTriggerKey

internal class ArpClearTriggerKey(private val viewModel: DesktopViewModel, private val pattern: ArpPatternEntity) : () -> Unit {
    override fun invoke() {
        // Unlike ArpAssignTriggerKey, this leaves pickingForNote untouched.
        viewModel.assignArpTriggerKey(pattern.id, null)
    }
}
