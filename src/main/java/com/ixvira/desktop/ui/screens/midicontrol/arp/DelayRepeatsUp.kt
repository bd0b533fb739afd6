/*
 * Raises the delay repeat count by one and reports the new count together with the current delay
 * time and falloff.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

internal class DelayRepeatsUp(
    private val onUpdateDelay: (Int, Long, Float) -> Unit,
    private val delayRepeats: MutableState<Int>,
    private val delayMsText: MutableState<String>,
    private val delayFalloff: MutableState<Float>,
) : Function0<Unit> {
    override fun invoke() {
        // The ceiling is 8, so a press at 8 changes nothing and sends no update.
        if (delayRepeats.value < 8) {
            delayRepeats.value = delayRepeats.value + 1
            val delayMs = delayMsText.value.toLongOrNull()
            // Empty or non-numeric text falls back to 250 ms, and parsed values are clamped to
            // 50..2000, so "30" sends 50 and "3000" sends 2000.
            onUpdateDelay(delayRepeats.value, (delayMs ?: 250L).coerceIn(50L, 2000L), delayFalloff.value)
        }
    }
}
