/*
 * Forwards each protocol message from the collected flow to the view model's client-message
 * handler, one call per emission.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.protocol.IxviRaMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects client messages.
 */
internal class ClientMessageCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<IxviRaMessage> {

    override suspend fun emit(value: IxviRaMessage) {
        viewModel.handleClientMessage(value)
    }
}
