package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Rebuilds the gapless queue whenever the queue key changes. */
internal class GaplessQueueRefresher(
    private val viewModel: DesktopViewModel
) : FlowCollector<Pair<List<Any?>, List<String>>> {
    override suspend fun emit(value: Pair<List<Any?>, List<String>>) {
        // The key value is ignored; any emission triggers a full rebuild.
        viewModel.refreshGaplessQueue()
    }
}
