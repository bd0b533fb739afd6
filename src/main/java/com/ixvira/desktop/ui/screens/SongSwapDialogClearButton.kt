/*
 * Builds the trailing composable for the song swap search field. A close button appears only while
 * the query is non-empty, and clicking it clears both the query and the selected song.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.ixvira.desktop.data.entity.SongEntity

internal fun SongSwapDialogClearButton(
    searchQuery: MutableState<String>,
    selectedSong: MutableState<SongEntity?>,
): @Composable () -> Unit = {
    if (searchQuery.value.isNotEmpty()) {
        // The lambda is kept across recompositions only while the button stays in composition. It
        // is forgotten once the query empties.
        val onClear = remember { { searchQuery.value = ""; selectedSong.value = null } }
        IconButton(onClick = onClear) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
    }
}
