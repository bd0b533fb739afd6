/*
 * Tap handler that ignores the Offset and passes its fixed note to onKeyTap; a null callback does
 * nothing.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.ui.geometry.Offset

internal class ArpKeyboardTap(private val onKeyTap: ((Int) -> Unit)?, private val note: Int) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onKeyTap?.invoke(note)
    }
}
