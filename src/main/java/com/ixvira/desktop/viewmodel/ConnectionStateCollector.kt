/*
 * Flow collector that overwrites the view model's connection state with every emitted value, so
 * the latest emission wins.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.ConnectionState
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStateCollector(private val viewModel: DesktopViewModel) : FlowCollector<ConnectionState> {
    override suspend fun emit(value: ConnectionState) {
        viewModel._connectionState.value = value
    }
}
