/*
 * collectAll suspends while collecting the host's connected-client flow, passing every emission to
 * a ConnectedClientsCollector until the flow ends or is cancelled.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.host.DesktopInternetHost

class ConnectedClientsForwarder(
    private val host: DesktopInternetHost,
    private val viewModel: DesktopViewModel,
) {

    suspend fun collectAll() {
        host.connectedClients.collect(
            ConnectedClientsCollector(viewModel)
        )
    }
}
