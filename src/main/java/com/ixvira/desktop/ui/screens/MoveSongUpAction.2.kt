package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.*
import com.ixvira.desktop.viewmodel.DesktopViewModel

/** Moves the song one position up in the current list. */
internal class MoveSongUpAction(
    private val canReorder: Boolean,
    private val viewModel: DesktopViewModel,
    private val idx: Int
) : () -> Unit {
    override fun invoke() {
        // At idx 0 the target becomes -1. This action does no bounds check of its own.
        if (canReorder) viewModel.moveSongInActiveSetlist(idx, idx - 1)
    }
}
