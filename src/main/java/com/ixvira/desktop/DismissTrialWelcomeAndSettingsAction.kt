package com.ixvira.desktop

import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen

/**
 * Callback that dismisses the trial welcome and opens the settings screen.
 */
internal class DismissTrialWelcomeAndSettingsAction(
    private val viewModel: DesktopViewModel
) : () -> Unit {
    override fun invoke() {
        // The welcome is dismissed before navigating, so Settings opens with it already cleared.
        viewModel.dismissTrialWelcome()
        viewModel.navigateTo(Screen.SETTINGS)
    }
}
