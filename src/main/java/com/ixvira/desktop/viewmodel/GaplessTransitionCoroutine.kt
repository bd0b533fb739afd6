package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.CoroutineScope

/** Runs the gapless transition for the given tag. */
internal class GaplessTransitionCoroutine(
    private val viewModel: DesktopViewModel,
    private val tag: String
) : suspend CoroutineScope.() -> Unit {
    /**
     * Delegates straight to the view model; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.onGaplessTransition(tag)
    }
}
