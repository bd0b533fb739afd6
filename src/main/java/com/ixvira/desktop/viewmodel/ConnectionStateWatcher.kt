package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopInternetClient

/**
 * Collects connection state updates for as long as the calling coroutine runs.
 */
internal suspend fun watchConnectionState(client: DesktopInternetClient, viewModel: DesktopViewModel) {
    // Suspends until the state flow completes or the calling coroutine is cancelled.
    client.connectionState.collect(ConnectionStateCollector(viewModel))
}
