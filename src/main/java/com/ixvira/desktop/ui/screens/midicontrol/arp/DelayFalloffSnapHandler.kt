package com.ixvira.desktop.ui.screens.midicontrol.arp

internal class DelayFalloffSnapHandler(
    private val delayFalloff: androidx.compose.runtime.MutableState<Float>,
) : (Float) -> Unit {
    /**
     * Example: 0.43 × 20 = 8.6 rounds to 9, giving 0.45.
     */
    override fun invoke(v: Float) {
        // Snap to steps of 0.05 and clamp to 0.1..0.95
        delayFalloff.value = (Math.round(v * 20) / 20f).coerceIn(0.1f, 0.95f)
    }
}
