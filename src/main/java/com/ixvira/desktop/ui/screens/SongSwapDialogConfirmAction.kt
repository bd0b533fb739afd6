/*
 * Confirm action for the song swap dialog: passes the selected song's id to onSwap, and does
 * nothing when no song is selected.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.MutableState

import com.ixvira.desktop.data.entity.SongEntity

class SongSwapDialogConfirmAction(
    private val selectedSong: MutableState<SongEntity?>,
    private val onSwap: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        selectedSong.value?.let { onSwap(it.id) }
    }
}
