/*
 * Long-press handler that ignores the Offset and passes its fixed note to onKeyLongPress, doing
 * nothing when that callback is null.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.ui.geometry.Offset

internal class ArpKeyboardLongPress(private val onKeyLongPress: ((Int) -> Unit)?, private val note: Int) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onKeyLongPress?.invoke(note)
    }
}
