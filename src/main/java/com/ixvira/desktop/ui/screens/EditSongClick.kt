/*
 * Stores the captured song in editingSong when invoked, so Compose code reading that state
 * recomposes with the new value.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

internal class EditSongClick(
    private val detail: SongEntity,
    private val editingSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        editingSong.value = detail
    }
}
