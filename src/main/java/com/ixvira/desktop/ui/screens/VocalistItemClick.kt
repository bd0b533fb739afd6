/*
 * Writes the captured song into vocalistSong when invoked, with the same effect as VocalistClick.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

internal class VocalistItemClick(
    private val song: SongEntity,
    private val vocalistSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        vocalistSong.value = song
    }
}
