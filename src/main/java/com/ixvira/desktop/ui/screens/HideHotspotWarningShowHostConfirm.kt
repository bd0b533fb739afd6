/*
 * Moves on from the hotspot warning to the host-confirm dialog by clearing the warning flag and
 * raising the confirm flag in one call.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class HideHotspotWarningShowHostConfirm(private val showHotspotWarningDelegate: MutableState<Boolean>,
                                                 private val showHostConfirmDialogDelegate: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        this.showHotspotWarningDelegate.value = false;
        this.showHostConfirmDialogDelegate.value = true;
    }
}
