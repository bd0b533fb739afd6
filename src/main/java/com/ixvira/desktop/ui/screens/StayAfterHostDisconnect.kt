/*
 * Forwards a no-argument call to the view model's stayAfterHostDisconnect.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.viewmodel.DesktopViewModel

private class StayAfterHostDisconnect(private val viewModel: DesktopViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.stayAfterHostDisconnect()
    }
}
