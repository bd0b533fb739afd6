/*
 * A callback that lowers playback speed by bpmStep below the current playbackSpeed value, floored
 * at 0.5, and only acts when both canDrawer and hasSong are true.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.State
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.setPlaybackSpeed

internal class SpeedDownAction(
    private val canDrawer: Boolean,
    private val hasSong: Boolean,
    private val viewModel: DesktopViewModel,
    private val bpmStep: Float,
    private val playbackSpeed: State<Float>,
) : () -> Unit {
    override fun invoke() {
        if (canDrawer && hasSong) {
            // The State is read at each call; from 0.504 with a step of 0.01, the result is 0.5
            // rather than 0.494.
            viewModel.setPlaybackSpeed(
                (playbackSpeed.value - bpmStep).coerceAtLeast(0.5f)
            )
        }
    }

}
