/*
 * Deletes the captured song through the view model, then empties the detailSong state holder.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.deleteSong

internal class DeleteSongClick(
    private val viewModel: DesktopViewModel,
    private val detail: SongEntity,
    private val detailSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        viewModel.deleteSong(detail)
        // This is cleared after the delete call so that the state no longer points at the song
        // that was just removed.
        detailSong.value = null
    }
}
