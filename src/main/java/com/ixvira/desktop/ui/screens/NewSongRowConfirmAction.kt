/*
 * Saves the typed title, trimmed, as the row's new-song choice, then clears both the new-song row
 * and the expanded row so neither stays open.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

internal class NewSongRowConfirmAction(
    private val row: ImportRow,
    private val titleDelegate: MutableState<String>,
    private val newSongRowDelegate: MutableState<ImportRow?>,
    private val expandedRowDelegate: MutableState<ImportRow?>,
) : () -> Unit {
    override fun invoke() {
        row.choice = Choice.NewSong(titleDelegate.value.trim())
        newSongRowDelegate.value = null
        expandedRowDelegate.value = null
    }
}
