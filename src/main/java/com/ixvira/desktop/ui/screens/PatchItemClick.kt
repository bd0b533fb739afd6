/*
 * Writes the captured song into patchSong when invoked, with the same effect as PatchClick.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

internal class PatchItemClick(
    private val song: SongEntity,
    private val patchSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        patchSong.value = song
    }
}
