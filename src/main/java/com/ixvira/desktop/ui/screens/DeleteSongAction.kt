/*
 * Deletes the captured song through the view model when invoked. Unlike DeleteSongClick, it leaves
 * every selection state untouched.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.deleteSong

internal class DeleteSongAction(
    private val viewModel: DesktopViewModel,
    private val song: SongEntity
) : Function0<Unit> {
    override fun invoke() {
        viewModel.deleteSong(song)
    }
}
