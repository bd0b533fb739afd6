package com.ixvira.desktop.viewmodel

import kotlinx.coroutines.CoroutineScope

/** Runs the gapless transition for the given tag. */
internal fun GaplessTransitionCoroutine(
    viewModel: DesktopViewModel,
    tag: String
): suspend CoroutineScope.() -> Unit = {
    // Delegates straight to the view model; the scope is not used.
    viewModel.onGaplessTransition(tag)
}
