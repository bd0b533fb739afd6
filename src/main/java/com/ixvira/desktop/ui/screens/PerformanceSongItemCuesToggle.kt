/*
 * When invoked, sets the shared showCuesState to true and never clears it.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class PerformanceSongItemCuesToggle(
    private val showCuesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCuesState.value = true
    }
}
