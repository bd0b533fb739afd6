/*
 * Mirrors each client list that watchConnectedClients collects from the host into two view model
 * state values.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.protocol.ConnectedClient
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects connected client updates.
 */
internal class ConnectedClientsCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<List<ConnectedClient>> {

    override suspend fun emit(value: List<ConnectedClient>) {
        // An empty list sets the count to 0 and leaves no names.
        viewModel._connectedClientsCount.value = value.size
        viewModel._connectedClientNames.value = value.map { it.deviceName }
    }
}
