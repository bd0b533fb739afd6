package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.host.DesktopHost

/**
 * Collects connected client updates for as long as the calling coroutine runs.
 */
internal suspend fun watchConnectedClients(host: DesktopHost, viewModel: DesktopViewModel) {
    // Runs until the connected-clients flow completes; cancel the caller to stop updates.
    host.connectedClients.collect(ConnectedClientsCollector(viewModel))
}
