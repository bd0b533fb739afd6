/*
 * Callback that marks the captured index as the selected song in the view model, with no
 * permission check.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setSelectedSongIndex

private class SelectSongAction(
    private val viewModel: DesktopViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.setSelectedSongIndex(index)
    }
}
