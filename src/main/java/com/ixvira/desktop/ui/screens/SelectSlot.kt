/*
 * Selects the target slot on the view model, then clears the pending-switch state so no switch
 * stays queued afterwards.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.*
import androidx.compose.runtime.MutableState

import com.ixvira.desktop.viewmodel.DesktopViewModel

internal class SelectSlot(
    private val viewModel: DesktopViewModel,
    private val targetSlot: Int,
    private val pendingSlotSwitch: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectSlot(targetSlot)
        pendingSlotSwitch.value = null
    }
}
