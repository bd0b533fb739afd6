/*
 * Calls the view model's retry-exhaustion handler once for each event that watchRetriesExhausted
 * collects from the client.
 */
package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects retry exhaustion events.
 */
internal class RetriesExhaustedCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        viewModel.handleRetriesExhausted()
    }
}
