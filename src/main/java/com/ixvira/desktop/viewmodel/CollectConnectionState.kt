/*
 * Suspends while copying each connection state the client emits into the view model.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopClient

internal suspend fun collectConnectionState(c: DesktopClient, viewModel: DesktopViewModel) {
    c.connectionState.collect(ConnectionStateCollector(viewModel))
}
