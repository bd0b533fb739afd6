/*
 * Dismisses the hotspot warning by writing false to its shared Boolean state.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class HideHotspotWarning(private val showHotspotWarningDelegate: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        this.showHotspotWarningDelegate.value = false;
    }
}
