/*
 * Passes each protocol message to handleClientMessage; the next message is not delivered until
 * that call returns.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.protocol.IxviRaMessage
import kotlinx.coroutines.flow.FlowCollector

internal class IxviRaMessageCollector(private val viewModel: DesktopViewModel) : FlowCollector<IxviRaMessage> {
    override suspend fun emit(value: IxviRaMessage) {
        viewModel.handleClientMessage(value)
    }
}
