/*
 * Swaps the connection-type dialog for the hotspot warning: one call clears the dialog's shared
 * flag and raises the warning flag.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class HideConnectionTypeShowHotspotWarning(private val showConnectionTypeDialogDelegate: MutableState<Boolean>,
                                                    private val showHotspotWarningDelegate: MutableState<Boolean>) :
    Function0<Unit> {
    /**
     * Takes no arguments, so it fits any no-argument click handler.
     */
    override fun invoke() {
        this.showConnectionTypeDialogDelegate.value = false;
        this.showHotspotWarningDelegate.value = true;
    }
}
