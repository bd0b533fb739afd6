/*
 * Suspends while copying each host list the client discovers into the view model.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopClient

internal suspend fun collectDiscoveredHosts(c: DesktopClient, viewModel: DesktopViewModel) {
    c.discoveredHosts.collect(DiscoveredHostsCollector(viewModel))
}
