/*
 * Raises the transpose value by one step and reports it, stopping at 24, where a press does
 * nothing and sends no update.
 */
package com.ixvira.desktop.ui.screens.midicontrol.arp

import androidx.compose.runtime.MutableState

internal class TransposeUp(
    private val onUpdateTranspose: (Int) -> Unit,
    private val transpose: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        if (transpose.value < 24) {
            transpose.value = transpose.value + 1
            onUpdateTranspose(transpose.value)
        }
    }
}
