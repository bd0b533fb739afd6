/*
 * Sets the host-disconnected dialog flag on every emission; the emitted Unit carries no data.
 */
package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class HostDisconnectedCollector(private val viewModel: DesktopViewModel) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel._hostDisconnectedDialog.value = true
    }
}
