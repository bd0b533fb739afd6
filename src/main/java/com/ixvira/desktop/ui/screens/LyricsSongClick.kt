/*
 * Sets lyricsSong to the captured song when invoked, replacing whatever song that shared state
 * held before.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

internal class LyricsSongClick(
    private val detail: SongEntity,
    private val lyricsSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        lyricsSong.value = detail
    }
}
