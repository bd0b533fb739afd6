/*
 * Click handler that clears the audio file mapping for one song by passing a null path to the view
 * model.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setAudioMapping

internal class ClearAudioClick(
    private val viewModel: DesktopViewModel,
    private val detail: SongEntity
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setAudioMapping(detail.id, null)
    }
}
