/*
 * Lowers the delay repeat count by one and reports the new count together with the current delay
 * time and falloff.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

internal class DelayRepeatsDown(
    private val onUpdateDelay: (Int, Long, Float) -> Unit,
    private val delayRepeats: MutableState<Int>,
    private val delayMsText: MutableState<String>,
    private val delayFalloff: MutableState<Float>,
) : Function0<Unit> {
    override fun invoke() {
        // The floor is zero, so a press at zero changes nothing and sends no update.
        if (delayRepeats.value > 0) {
            delayRepeats.value = delayRepeats.value - 1
            val delayMs = delayMsText.value.toLongOrNull()
            // Empty or non-numeric text falls back to 250 ms, and parsed values are clamped to
            // 50..2000, so "10" sends 50 and "5000" sends 2000.
            onUpdateDelay(delayRepeats.value, (delayMs ?: 250L).coerceIn(50L, 2000L), delayFalloff.value)
        }
    }
}
