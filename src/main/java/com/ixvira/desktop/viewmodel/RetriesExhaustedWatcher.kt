package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.network.client.DesktopClient

/**
 * Collects retry exhaustion events for as long as the calling coroutine runs.
 */
internal suspend fun watchRetriesExhausted(client: DesktopClient, viewModel: DesktopViewModel) {
    // This suspends the caller, so run it in its own coroutine beside other watchers.
    client.retriesExhausted.collect(RetriesExhaustedCollector(viewModel))
}
