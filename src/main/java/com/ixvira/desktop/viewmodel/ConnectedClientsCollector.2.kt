/*
 * Mirrors each emitted client list into the view model as its size and its device names in list
 * order, so an empty list gives zero and no names.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.protocol.ConnectedClient

import kotlinx.coroutines.flow.FlowCollector

class ConnectedClientsCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<List<ConnectedClient>> {

    override suspend fun emit(value: List<ConnectedClient>) {
        viewModel._connectedClientsCount.value = value.size
        viewModel._connectedClientNames.value = value.map { it.deviceName }
    }
}
