/*
 * Opens an audio file picker and, when the picker returns a path, maps that path to the captured
 * song's id through the view model.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.platform.FileChooser
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setAudioMapping

internal class PickAudioClick(
    private val viewModel: DesktopViewModel,
    private val detail: SongEntity
) : Function0<Unit> {
    override fun invoke() {
        val path = FileChooser.pickAudioFile()
        // A null result skips the call entirely, so the song's existing mapping stays as it was.
        if (path != null) viewModel.setAudioMapping(detail.id, path)
    }
}
