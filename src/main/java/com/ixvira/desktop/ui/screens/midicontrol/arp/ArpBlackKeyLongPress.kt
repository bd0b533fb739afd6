/*
 * Long-press handler bound to one black-key note; the press Offset is ignored.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.ui.geometry.Offset

internal class ArpBlackKeyLongPress(private val onKeyLongPress: ((Int) -> Unit)?, private val blackNote: Int) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // A null callback makes the press a no-op.
        onKeyLongPress?.invoke(blackNote)
    }
}
