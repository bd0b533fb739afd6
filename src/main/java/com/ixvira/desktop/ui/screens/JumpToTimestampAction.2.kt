package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.*
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

/** Jumps playback to a timestamp cue position inside a song. */
internal class JumpToTimestampAction(
    private val canFireCues: Boolean,
    private val viewModel: DesktopViewModel,
    private val song: SongEntity
) : (Long) -> Unit {
    override fun invoke(ms: Long) {
        // ms is passed unchanged along with the captured song id. Without cue permission the jump
        // is dropped.
        if (canFireCues) viewModel.jumpToTimestamp(song.id, ms)
    }
}
