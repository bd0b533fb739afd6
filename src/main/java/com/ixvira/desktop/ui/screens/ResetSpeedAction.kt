/*
 * A no-argument callback that resets playback speed through the view model, and does nothing when
 * canDrawer, fixed at construction, is false.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.resetPlaybackSpeed

internal class ResetSpeedAction(
    private val canDrawer: Boolean,
    private val viewModel: DesktopViewModel,
) : () -> Unit {
    override fun invoke() {
        if (canDrawer) viewModel.resetPlaybackSpeed()
    }

}
