package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

/** Marks this index as the song to swap when editing is allowed. */
internal class SwapSongIndexAction(
    private val canEdit: Boolean,
    private val idx: Int,
    private val swapSongIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Without edit permission the stored index stays as it was. idx is fixed when the action
        // is built.
        if (canEdit) swapSongIndex.value = idx
    }
}
