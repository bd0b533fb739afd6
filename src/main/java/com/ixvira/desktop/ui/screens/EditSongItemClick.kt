/*
 * Puts the captured song into editingSong when invoked. It has the same effect as EditSongClick,
 * and only its field name differs.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

internal class EditSongItemClick(
    private val song: SongEntity,
    private val editingSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        editingSong.value = song
    }
}
