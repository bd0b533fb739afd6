/*
 * Asks FileChooser for an audio file and records the returned path as the audio mapping for the
 * captured song's id.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.platform.FileChooser
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setAudioMapping

internal class PickAudioItemClick(
    private val viewModel: DesktopViewModel,
    private val song: SongEntity
) : Function0<Unit> {
    override fun invoke() {
        val path = FileChooser.pickAudioFile()
        // The view model is called only for a non-null path, so a null result changes no mapping.
        if (path != null) viewModel.setAudioMapping(song.id, path)
    }
}
