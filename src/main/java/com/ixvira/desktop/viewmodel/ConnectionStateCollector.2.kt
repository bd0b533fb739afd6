/*
 * Copies each connection state that watchConnectionState collects from the internet client into
 * the view model's state, replacing the previous value.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.ConnectionState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects connection state updates.
 */
internal class ConnectionStateCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<ConnectionState> {

    override suspend fun emit(value: ConnectionState) {
        viewModel._connectionState.value = value
    }
}
