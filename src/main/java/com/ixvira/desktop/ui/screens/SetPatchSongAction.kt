/*
 * A zero-argument callback bound to one song: each call writes that song into the shared patch
 * state.
 */
package com.ixvira.desktop.ui.screens

/** Sets the patch song. */
private class SetPatchSongAction(
    private val song: com.ixvira.desktop.data.entity.SongEntity,
    private val patchSong: androidx.compose.runtime.MutableState<com.ixvira.desktop.data.entity.SongEntity?>
) : () -> Unit {
    override fun invoke() {
        // This replaces any song already held there.
        patchSong.value = song
    }
}
