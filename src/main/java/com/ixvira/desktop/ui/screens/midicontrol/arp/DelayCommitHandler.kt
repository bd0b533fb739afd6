package com.ixvira.desktop.ui.screens.midicontrol.arp

/** Reports the current delay settings, falling back to 250 ms when the text doesn't parse. */
internal class DelayCommitHandler(
    private val onUpdateDelay: (repeats: Int, delayMs: Long, falloffFactor: Float) -> Unit,
    private val delayRepeats: androidx.compose.runtime.MutableState<Int>,
    private val delayMsText: androidx.compose.runtime.MutableState<String>,
    private val delayFalloff: androidx.compose.runtime.MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        // Empty text falls back to 250 ms. Parsed text is sent unclamped, so "30" reports 30 ms
        // here.
        onUpdateDelay(delayRepeats.value, delayMsText.value.toLongOrNull() ?: 250L, delayFalloff.value)
    }
}
