/*
 * collectAll suspends while collecting the client's retries-exhausted flow, forwarding each signal
 * to a RetriesExhaustedCollector until the flow ends or is cancelled.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopInternetClient

class RetriesExhaustedForwarder(
    private val client: DesktopInternetClient,
    private val viewModel: DesktopViewModel,
) {

    suspend fun collectAll() {
        client.retriesExhausted.collect(
            RetriesExhaustedCollector(viewModel)
        )
    }
}
