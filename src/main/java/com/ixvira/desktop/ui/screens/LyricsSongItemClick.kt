/*
 * Writes the captured song into lyricsSong on each call. Its behaviour matches LyricsSongClick,
 * and only the field name differs.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

internal class LyricsSongItemClick(
    private val song: SongEntity,
    private val lyricsSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        lyricsSong.value = song
    }
}
