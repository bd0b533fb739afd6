/*
 * A zero-argument callback bound to one song: each call writes that song into the shared vocalist
 * state.
 */
package com.ixvira.desktop.ui.screens

/** Sets the vocalist song. */
private class SetVocalistSongAction(
    private val song: com.ixvira.desktop.data.entity.SongEntity,
    private val vocalistSong: androidx.compose.runtime.MutableState<com.ixvira.desktop.data.entity.SongEntity?>
) : () -> Unit {
    override fun invoke() {
        // This replaces any song already held there.
        vocalistSong.value = song
    }
}
