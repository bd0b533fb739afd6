/*
 * Search-field change handler. It stores the new text and clears any selected song, so a selection
 * is dropped whenever the query changes.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

import com.ixvira.desktop.data.entity.SongEntity

class SongSwapDialogSearchChange(
    private val searchQuery: MutableState<String>,
    private val selectedSong: MutableState<SongEntity?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        searchQuery.value = it
        selectedSong.value = null
    }
}
