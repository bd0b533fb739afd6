/*
 * A callback that raises playback speed by bpmStep above the current playbackSpeed value, capped
 * at 2, and only acts when both canDrawer and hasSong are true.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.State
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setPlaybackSpeed

internal class SpeedUpAction(
    private val canDrawer: Boolean,
    private val hasSong: Boolean,
    private val viewModel: DesktopViewModel,
    private val bpmStep: Float,
    private val playbackSpeed: State<Float>,
) : () -> Unit {
    override fun invoke() {
        if (canDrawer && hasSong) {
            // The State is read at each call; from 1.996 with a step of 0.01, the result is 2
            // rather than 2.006.
            viewModel.setPlaybackSpeed(
                (playbackSpeed.value + bpmStep).coerceAtMost(2f)
            )
        }
    }

}
