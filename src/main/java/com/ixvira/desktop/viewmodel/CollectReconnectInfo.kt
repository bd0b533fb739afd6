/*
 * Suspends while copying each reconnect info value, null included, into the view model.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopClient

internal suspend fun collectReconnectInfo(c: DesktopClient, viewModel: DesktopViewModel) {
    c.reconnectInfo.collect(ReconnectInfoCollector(viewModel))
}
