/*
 * A zero-argument callback bound to one song: each call writes that song into the shared offset
 * state.
 */
package com.ixvira.desktop.ui.screens

/** Sets the offset song. */
private class SetOffsetSongAction(
    private val song: com.ixvira.desktop.data.entity.SongEntity,
    private val offsetSong: androidx.compose.runtime.MutableState<com.ixvira.desktop.data.entity.SongEntity?>
) : () -> Unit {
    override fun invoke() {
        // This replaces any song already held there.
        offsetSong.value = song
    }
}
