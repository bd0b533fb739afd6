package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

/** Sets the song whose lyrics are shown. */
internal class LyricsSongAction(
    private val song: SongEntity,
    private val lyricsSong: MutableState<SongEntity?>
) : () -> Unit {
    override fun invoke() {
        // No permission flag gates this, so it always replaces the current song.
        lyricsSong.value = song
    }
}
