package com.ixvira.desktop.ui.screens.midicontrol.arp

/** Reports the current delay settings, falling back to 250 ms when the text doesn't parse. */
internal class DelayCommitHandler(
    private val onUpdateDelay: (repeats: Int, delayMs: Long, falloffFactor: Float) -> Unit,
    private val delayRepeats: androidx.compose.runtime.MutableState<Int>,
    private val delayMsText: androidx.compose.runtime.MutableState<String>,
    private val delayFalloff: androidx.compose.runtime.MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        // Empty text falls back to 250 ms. Parsed text is clamped to 50..2000 ms, so "30" reports 50 ms
        // here.
        onUpdateDelay(delayRepeats.value, (delayMsText.value.toLongOrNull() ?: 250L).coerceIn(50L, 2000L), delayFalloff.value)
    }
}
