/*
 * Leaves the connection-type dialog for internet host setup, clearing the dialog's shared flag and
 * then raising the setup flag in one call.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class HideConnectionTypeShowInternetHostSetup(private val showConnectionTypeDialogDelegate: MutableState<Boolean>,
                                                       private val showInternetHostSetupDelegate: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        this.showConnectionTypeDialogDelegate.value = false;
        this.showInternetHostSetupDelegate.value = true;
    }
}
