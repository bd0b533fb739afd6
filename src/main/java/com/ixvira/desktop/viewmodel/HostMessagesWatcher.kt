package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.host.DesktopHost

/**
 * Collects host messages for as long as the calling coroutine runs.
 */
internal suspend fun watchHostMessages(host: DesktopHost, viewModel: DesktopViewModel) {
    // Suspends while the message flow stays open, so run it in its own coroutine.
    host.incomingMessages.collect(HostMessageCollector(viewModel))
}
