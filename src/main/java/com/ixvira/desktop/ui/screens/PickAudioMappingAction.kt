package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.platform.FileChooser
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setAudioMapping

/** Picks an audio file and sets it as the song's audio mapping. */
private class PickAudioMappingAction(
    private val viewModel: DesktopViewModel,
    private val song: com.ixvira.desktop.data.entity.SongEntity
) : () -> Unit {
    override fun invoke() {
        val audioPath = FileChooser.pickAudioFile()
        // On a null result nothing is written, so an existing mapping stays unchanged rather than
        // cleared.
        if (audioPath != null) {
            viewModel.setAudioMapping(song.id, audioPath)
        }
    }
}
