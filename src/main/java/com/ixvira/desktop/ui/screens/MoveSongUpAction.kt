/*
 * Callback that moves the song at the captured index one slot earlier, for example from 3 to 2,
 * only when reordering is allowed.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.DesktopViewModel

private class MoveSongUpAction(
    private val canReorder: Boolean,
    private val viewModel: DesktopViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        if (canReorder) {
            viewModel.moveSongInActiveSetlist(index, index - 1)
        }
    }
}
