/*
 * Clears the new-song row but leaves the row's choice as it was, unlike the confirm action.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class NewSongRowDismissAction(
    private val newSongRowDelegate: MutableState<ImportRow?>,
) : () -> Unit {
    override fun invoke() {
        newSongRowDelegate.value = null
    }
}
