/*
 * Binds one song to a no-argument play callback for a card.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.*
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

/** Plays the song when playback is allowed. */
internal class PlaySongAction(
    private val canPlay: Boolean,
    private val viewModel: DesktopViewModel,
    private val song: SongEntity
) : () -> Unit {
    override fun invoke() {
        // With canPlay false nothing happens; otherwise the second argument is always true.
        if (canPlay) viewModel.requestPlaySong(song.id, true)
    }
}
