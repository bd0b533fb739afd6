/*
 * Callback that, when editing is allowed, writes the captured index into the shared swap-index
 * state, leaving it unchanged otherwise.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class StartSwapAction(
    private val canEdit: Boolean,
    private val index: Int,
    private val swapSongIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        if (canEdit) {
            swapSongIndex.value = index
        }
    }
}
