/*
 * Routes incoming messages into the view model: the client overload hands each one to
 * handleClientMessage, and the host overload hands each one to HostMessageCollector.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopClient
import com.ixvira.desktop.network.host.DesktopInternetHost

internal suspend fun collectIncomingMessages(c: DesktopClient, viewModel: DesktopViewModel) {
    c.incomingMessages.collect(IxviRaMessageCollector(viewModel))
}

suspend fun collectIncomingMessages(h: DesktopInternetHost, viewModel: DesktopViewModel) {
    h.incomingMessages.collect(HostMessageCollector(viewModel))
}
