/*
 * Sets vocalistSong to the captured song when invoked, replacing any song that state held before.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

internal class VocalistClick(
    private val detail: SongEntity,
    private val vocalistSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        vocalistSong.value = detail
    }
}
