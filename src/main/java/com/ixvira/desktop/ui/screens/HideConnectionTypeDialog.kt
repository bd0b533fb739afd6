/*
 * Closes the connection-type dialog by writing false to the shared Boolean state it holds.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class HideConnectionTypeDialog(private val showConnectionTypeDialogDelegate: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        this.showConnectionTypeDialogDelegate.value = false;
    }
}
