/*
 * Callback that, when editing is allowed, stores the captured song in the shared metronome-song
 * state; otherwise that state stays unchanged.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

private class OpenMetronomeAction(
    private val canEdit: Boolean,
    private val song: SongEntity,
    private val metronomeSong: MutableState<SongEntity?>,
) : () -> Unit {
    override fun invoke() {
        if (canEdit) {
            metronomeSong.value = song
        }
    }
}
