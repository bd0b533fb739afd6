package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState
import com.ixvira.desktop.data.entity.SongEntity

/** Sets the song for the metronome when editing is allowed. */
internal class MetronomeSongAction(
    private val canEdit: Boolean,
    private val song: SongEntity,
    private val metronomeSong: MutableState<SongEntity?>
) : () -> Unit {
    override fun invoke() {
        // Stores the song captured at build time. Without edit permission the current value is
        // kept.
        if (canEdit) metronomeSong.value = song
    }
}
