/*
 * A zero-argument callback bound to one song: each call writes that song into the shared lyrics
 * state.
 */
package com.ixvira.desktop.ui.screens

/** Sets the lyrics song. */
private class SetLyricsSongAction(
    private val song: com.ixvira.desktop.data.entity.SongEntity,
    private val lyricsSong: androidx.compose.runtime.MutableState<com.ixvira.desktop.data.entity.SongEntity?>
) : () -> Unit {
    override fun invoke() {
        // This replaces any song already held there.
        lyricsSong.value = song
    }
}
