package com.ixvira.desktop

import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Callback that dismisses the trial welcome.
 */
internal class DismissTrialWelcomeAction(
    private val viewModel: DesktopViewModel
) : () -> Unit {
    override fun invoke() {
        // Only clears the trial welcome; the current screen stays unchanged.
        viewModel.dismissTrialWelcome()
    }
}
