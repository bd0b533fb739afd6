/*
 * Callback that always marks the captured index as selected, then asks the view model to play the
 * captured song by id only when playing is allowed.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.requestPlaySong
import com.ixvira.desktop.viewmodel.setSelectedSongIndex

private class SelectAndPlaySongAction(
    private val viewModel: DesktopViewModel,
    private val index: Int,
    private val canPlay: Boolean,
    private val song: SongEntity,
) : () -> Unit {
    override fun invoke() {
        viewModel.setSelectedSongIndex(index)
        if (canPlay) {
            viewModel.requestPlaySong(song.id, true)
        }
    }
}
