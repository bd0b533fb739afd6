/*
 * Tap handler bound to one black-key note; the Offset is ignored.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.ui.geometry.Offset

internal class ArpBlackKeyTap(private val onKeyTap: ((Int) -> Unit)?, private val blackNote: Int) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // No-op when onKeyTap is null.
        onKeyTap?.invoke(blackNote)
    }
}
