package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopInternetClient

/**
 * Collects discovered hosts for as long as the calling coroutine runs.
 */
internal suspend fun watchDiscoveredHosts(client: DesktopInternetClient, viewModel: DesktopViewModel) {
    // Suspends the caller while discovery updates arrive; cancel it to stop them.
    client.discoveredHosts.collect(DiscoveredHostsCollector(viewModel))
}
