package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopClient

/**
 * Collects host terminated events for as long as the calling coroutine runs.
 */
internal suspend fun watchHostTerminated(client: DesktopClient, viewModel: DesktopViewModel) {
    // Suspends until the flow completes or the calling coroutine is cancelled.
    client.hostTerminated.collect(HostTerminatedCollector(viewModel))
}
