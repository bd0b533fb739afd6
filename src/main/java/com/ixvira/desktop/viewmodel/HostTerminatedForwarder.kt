/*
 * collectAll suspends on the client's host-terminated flow, turning each emission into the
 * disconnected-dialog flag through a HostTerminatedCollector until cancelled or complete.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopInternetClient

class HostTerminatedForwarder(
    private val client: DesktopInternetClient,
    private val viewModel: DesktopViewModel,
) {

    suspend fun collectAll() {
        client.hostTerminated.collect(
            HostTerminatedCollector(viewModel)
        )
    }
}
