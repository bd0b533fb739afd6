/*
 * collectAll suspends while collecting the client's incoming messages, handing each one to an
 * IxviRaMessageCollector for the view model until the flow ends or is cancelled.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopInternetClient

class IncomingMessagesForwarder(
    private val client: DesktopInternetClient,
    private val viewModel: DesktopViewModel,
) {

    suspend fun collectAll() {
        client.incomingMessages.collect(
            IxviRaMessageCollector(viewModel)
        )
    }
}
