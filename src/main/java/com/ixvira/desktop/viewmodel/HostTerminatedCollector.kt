/*
 * Sets the view model's host-disconnected dialog flag to true on each emission and never resets
 * it.
 */
package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class HostTerminatedCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        viewModel._hostDisconnectedDialog.value = true
    }
}
