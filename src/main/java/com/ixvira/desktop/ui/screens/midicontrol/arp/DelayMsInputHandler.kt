package com.ixvira.desktop.ui.screens.midicontrol.arp

/** Keeps up to four digits of the delay text and reports the clamped delay when it parses. */
internal class DelayMsInputHandler(
    private val onUpdateDelay: (repeats: Int, delayMs: Long, falloffFactor: Float) -> Unit,
    private val delayMsText: androidx.compose.runtime.MutableState<String>,
    private val delayRepeats: androidx.compose.runtime.MutableState<Int>,
    private val delayFalloff: androidx.compose.runtime.MutableState<Float>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        val filtered = input.filter { it.isDigit() }.take(4)
        delayMsText.value = filtered
        // Empty text reports nothing. The field keeps the typed digits, so "30" stays visible
        // while the callback gets 50 ms.
        filtered.toLongOrNull()?.let { ms ->
            onUpdateDelay(delayRepeats.value, ms.coerceIn(50L, 2000L), delayFalloff.value)
        }
    }
}
