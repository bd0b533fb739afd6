/*
 * Passes each message it receives straight to the view model's handleHostMessage, so the next
 * emission is not taken until that call returns.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.protocol.IxviRaMessage

import kotlinx.coroutines.flow.FlowCollector

class HostMessageCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<IxviRaMessage> {

    override suspend fun emit(value: IxviRaMessage) {
        viewModel.handleHostMessage(value)
    }
}
