/*
 * A zero-argument callback bound to one song: each call writes that song into the shared detail
 * state.
 */
package com.ixvira.desktop.ui.screens

/** Sets the detail song. */
private class SetDetailSongAction(
    private val song: com.ixvira.desktop.data.entity.SongEntity,
    private val detailSong: androidx.compose.runtime.MutableState<com.ixvira.desktop.data.entity.SongEntity?>
) : () -> Unit {
    override fun invoke() {
        // This replaces any song already held there.
        detailSong.value = song
    }
}
