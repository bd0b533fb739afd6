/*
 * Clears the imported sets and the expanded row together, so no row stays expanded once the set
 * list is discarded.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class LineupImportClearAction(
    private val setsDelegate: MutableState<List<ImportSet>?>,
    private val expandedRowDelegate: MutableState<ImportRow?>,
) : () -> Unit {
    override fun invoke() {
        setsDelegate.value = null
        expandedRowDelegate.value = null
    }
}
