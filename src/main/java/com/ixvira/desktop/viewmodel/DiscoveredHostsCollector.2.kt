/*
 * Publishes each host list that watchDiscoveredHosts collects from the internet client straight
 * into the view model's state, replacing the previous list.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DiscoveredHost
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects discovered hosts from the internet client.
 */
internal class DiscoveredHostsCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<List<DiscoveredHost>> {

    override suspend fun emit(value: List<DiscoveredHost>) {
        viewModel._discoveredHosts.value = value
    }
}
