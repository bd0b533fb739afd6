/*
 * A (Float) -> Unit callback that passes each value to setPlaybackSpeed, but only when canDrawer,
 * fixed at construction, is true.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setPlaybackSpeed

internal class PlaybackSpeedChange(
    private val canDrawer: Boolean,
    private val viewModel: DesktopViewModel,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        if (canDrawer) viewModel.setPlaybackSpeed(value)
    }

}
