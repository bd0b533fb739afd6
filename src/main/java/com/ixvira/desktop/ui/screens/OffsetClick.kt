/*
 * Sets offsetSong to the captured song when invoked. Compose readers of that MutableState see the
 * new value when they recompose.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

internal class OffsetClick(
    private val detail: SongEntity,
    private val offsetSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        offsetSong.value = detail
    }
}
