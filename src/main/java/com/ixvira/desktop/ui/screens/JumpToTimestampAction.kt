/*
 * Callback taking a timestamp in milliseconds that asks the view model to jump within the captured
 * song, but only when cues may fire.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

private class JumpToTimestampAction(
    private val canFireCues: Boolean,
    private val viewModel: DesktopViewModel,
    private val song: SongEntity,
) : (Long) -> Unit {
    override fun invoke(ms: Long) {
        if (canFireCues) {
            viewModel.jumpToTimestamp(song.id, ms)
        }
    }
}
