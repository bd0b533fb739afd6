/*
 * Shows a song's tempo as an orange label styled labelLarge with small padding.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.ui.theme.Orange

private class SongButtonBpmLabel(
    private val song: SongEntity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A bpm of zero or below is treated as unknown and shown as a dash; for example, 120 gives
        // "120 BPM" and 0 gives "—".
        val bpmText = if (song.bpm > 0) "${song.bpm} BPM" else "—"
        Text(
            text = bpmText,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = Orange,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
