/*
 * Swaps the connection-type dialog for the host-confirm dialog by clearing one shared Boolean
 * state and setting the other.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class HideConnectionTypeShowHostConfirm(private val showConnectionTypeDialogDelegate: MutableState<Boolean>,
                                                 private val showHostConfirmDialogDelegate: MutableState<Boolean>) :
    Function0<Unit> {
    /**
     * Implements Function0, so it can be passed as a plain () -> Unit callback.
     */
    override fun invoke() {
        this.showConnectionTypeDialogDelegate.value = false;
        this.showHostConfirmDialogDelegate.value = true;
    }
}
