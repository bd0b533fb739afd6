package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopClient

internal suspend fun collectIncomingMessages(c: DesktopClient, viewModel: DesktopViewModel) {
    // A handler exception ends collection and is thrown from here.
    c.incomingMessages.collect(IxviRaMessageCollector(viewModel))
}
