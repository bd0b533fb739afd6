/*
 * A zero-argument callback bound to one song: each call clears that song's audio mapping by
 * passing null through the view model.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setAudioMapping

/** Clears the song's audio mapping. */
private class ClearAudioMappingAction(
    private val viewModel: DesktopViewModel,
    private val song: com.ixvira.desktop.data.entity.SongEntity
) : () -> Unit {
    override fun invoke() {
        viewModel.setAudioMapping(song.id, null)
    }
}
