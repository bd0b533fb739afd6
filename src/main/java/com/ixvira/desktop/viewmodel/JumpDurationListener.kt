package com.ixvira.desktop.viewmodel

/** Applies a reported duration to the duration and progress state. */
internal class JumpDurationListener(
    private val viewModel: DesktopViewModel,
    private val positionMs: Long
) : (Long) -> Unit {
    override operator fun invoke(dur: Long) {
        viewModel._audioDurationMs.value = dur
        // A duration of zero or less gives 0 instead of dividing by zero; e.g. 30000 of 120000 ms
        // gives 0.25.
        viewModel._audioProgress.value = if (dur > 0) positionMs.toFloat() / dur else 0f
    }
}
