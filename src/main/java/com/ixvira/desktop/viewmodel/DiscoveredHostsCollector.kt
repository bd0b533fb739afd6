/*
 * Replaces the view model's discovered-host list wholesale with each emitted list, without merging
 * it with earlier lists.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DiscoveredHost
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoveredHostsCollector(private val viewModel: DesktopViewModel) : FlowCollector<List<DiscoveredHost>> {
    override suspend fun emit(value: List<DiscoveredHost>) {
        viewModel._discoveredHosts.value = value
    }
}
