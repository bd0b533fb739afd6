package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.*
import com.ixvira.desktop.viewmodel.DesktopViewModel

/** Moves the song one position down in the current list. */
internal class MoveSongDownAction(
    private val canReorder: Boolean,
    private val viewModel: DesktopViewModel,
    private val idx: Int
) : () -> Unit {
    override fun invoke() {
        // On the last song the target equals the list size. This action does no bounds check of
        // its own.
        if (canReorder) viewModel.moveSongInActiveSetlist(idx, idx + 1)
    }
}
