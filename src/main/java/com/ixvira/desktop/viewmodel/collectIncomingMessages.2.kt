package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.host.DesktopInternetHost

/**
 * Suspends in the caller's coroutine until the flow completes or the coroutine is cancelled.
 */
suspend fun collectIncomingMessages(h: DesktopInternetHost, viewModel: DesktopViewModel) {
    h.incomingMessages.collect(HostMessageCollector(viewModel))
}
