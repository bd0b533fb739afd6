/*
 * Copies each reconnect info emission into the view model; a null emission replaces any stored
 * value with null.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.protocol.ReconnectInfo
import kotlinx.coroutines.flow.FlowCollector

internal class ReconnectInfoCollector(private val viewModel: DesktopViewModel) : FlowCollector<ReconnectInfo?> {
    override suspend fun emit(value: ReconnectInfo?) {
        viewModel._reconnectInfo.value = value
    }
}
