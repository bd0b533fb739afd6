/*
 * Callback that moves the song at the captured index one slot later, for example from 3 to 4, only
 * when reordering is allowed.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.DesktopViewModel

private class MoveSongDownAction(
    private val canReorder: Boolean,
    private val viewModel: DesktopViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        if (canReorder) {
            viewModel.moveSongInActiveSetlist(index, index + 1)
        }
    }
}
