/*
 * collectAll suspends on the client's reconnect-info flow, routing every value, null included,
 * through a ReconnectInfoCollector until the flow ends or is cancelled.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopInternetClient

class ReconnectInfoForwarder(
    private val client: DesktopInternetClient,
    private val viewModel: DesktopViewModel,
) {

    suspend fun collectAll() {
        client.reconnectInfo.collect(
            ReconnectInfoCollector(viewModel)
        )
    }
}
