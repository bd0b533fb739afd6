/*
 * Binds one song and its lyrics record into a no-argument callback that forwards them to the view
 * model's setDetachedLyrics extension.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setDetachedLyrics

/** Detaches the selected song's lyrics. */
internal class DetachedLyricsAction(
    private val viewModel: DesktopViewModel,
    private val selectedSong: SongEntity,
    private val selectedLyrics: LyricsEntity
) : () -> Unit {

    override fun invoke() {
        // Passes only the lyrics text, not the whole lyrics record.
        viewModel.setDetachedLyrics(selectedSong, selectedLyrics.lyrics)
    }
}
