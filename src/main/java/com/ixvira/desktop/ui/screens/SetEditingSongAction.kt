/*
 * A zero-argument callback bound to one song: each call writes that song into the shared editing
 * state.
 */
package com.ixvira.desktop.ui.screens

/** Sets the editing song. */
private class SetEditingSongAction(
    private val song: com.ixvira.desktop.data.entity.SongEntity,
    private val editingSong: androidx.compose.runtime.MutableState<com.ixvira.desktop.data.entity.SongEntity?>
) : () -> Unit {
    override fun invoke() {
        // This replaces any song already held there.
        editingSong.value = song
    }
}
