package com.ixvira.desktop

import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen

/**
 * Callback that dismisses the trial-expired notice and opens license activation.
 */
internal class DismissTrialExpiredAndLicenseAction(
    private val viewModel: DesktopViewModel
) : () -> Unit {
    override fun invoke() {
        // The expired notice is dismissed before navigating, so license activation opens with it
        // cleared.
        viewModel.dismissTrialExpired()
        viewModel.navigateTo(Screen.LICENSE_ACTIVATION)
    }
}
