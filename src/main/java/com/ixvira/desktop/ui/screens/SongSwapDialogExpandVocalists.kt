/*
 * Click action that expands the vocalist list by setting its shared state to true.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

class SongSwapDialogExpandVocalists(
    private val vocalistExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        vocalistExpanded.value = true
    }
}
