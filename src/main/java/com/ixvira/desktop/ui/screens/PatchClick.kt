/*
 * Sets patchSong to the captured song when invoked, overwriting any song held there before.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

internal class PatchClick(
    private val detail: SongEntity,
    private val patchSong: MutableState<SongEntity?>
) : Function0<Unit> {
    override fun invoke() {
        patchSong.value = detail
    }
}
