/*
 * Clears the captured song's audio mapping by calling setAudioMapping with the song's id and a
 * null path.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

internal class ClearAudioItemClick(
    private val viewModel: DesktopViewModel,
    private val song: SongEntity
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setAudioMapping(song.id, null)
    }
}
