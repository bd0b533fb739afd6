package com.ixvira.desktop.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.ixvira.desktop.util.LineupImport

/** One lineup row, and the song it's resolving to (changed as the setlister matches). */
class ImportRow(val number: Int, val text: String, val match: LineupImport.Match) {
    /**
     * These three statuses must carry a non-null match.song, or !! throws. Every other status
     * starts Unresolved.
     */
    val initial: Choice = when (match.status) {
        LineupImport.Status.MATCHED -> Choice.Song(match.song!!.id, How.AUTO)
        LineupImport.Status.REMEMBERED -> Choice.Song(match.song!!.id, How.REMEMBERED)
        LineupImport.Status.TYPO_FIXED -> Choice.Song(match.song!!.id, How.TYPO)
        else -> Choice.Unresolved
    }

    /**
     * Compose state, so reassigning it recomposes readers. initial still holds the automatic
     * result.
     */
    var choice: Choice by mutableStateOf(initial)
}
