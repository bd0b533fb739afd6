/*
 * Hands each message that watchHostMessages collects from the host's incoming stream to the view
 * model's host-message handler, one call per message.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.protocol.IxviRaMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects host messages.
 */
internal class HostMessageCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<IxviRaMessage> {

    override suspend fun emit(value: IxviRaMessage) {
        viewModel.handleHostMessage(value)
    }
}
