/*
 * Copies each reconnect-info value into the view model's reconnect state as it arrives, so a null
 * emission clears whatever was stored before.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.protocol.ReconnectInfo

import kotlinx.coroutines.flow.FlowCollector

class ReconnectInfoCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<ReconnectInfo?> {

    override suspend fun emit(value: ReconnectInfo?) {
        viewModel._reconnectInfo.value = value
    }
}
