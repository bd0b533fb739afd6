/*
 * Calls the view model's handleRetriesExhausted exactly once for each retries-exhausted signal it
 * receives.
 */
package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class RetriesExhaustedCollector(
    private val viewModel: DesktopViewModel,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        viewModel.handleRetriesExhausted()
    }
}
