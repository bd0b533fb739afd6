/*
 * Renders the header of the detached lyrics view from a DetachedLyricsData. It shows the song
 * title in bold, the artist beneath it when present, and then a row of tinted badges. The BPM
 * badge appears only for a positive bpm, and the key badge only when the formatted key text is
 * non-blank. A song with neither shows just its title block and the 8dp spacer.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.ui.theme.Orange
import com.ixvira.desktop.ui.theme.Teal40
import com.ixvira.desktop.util.KeyHelper
import com.ixvira.desktop.viewmodel.DesktopViewModel

@Composable
fun DetachedLyricsHeader(data: DesktopViewModel.DetachedLyricsData) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = data.song.title,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
        // A blank artist string is skipped entirely, so no empty gray line takes up vertical
        // space.
        if (data.song.artist.isNotBlank()) {
            Text(
                text = data.song.artist,
                color = Color.Gray,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Spacer(Modifier.height(8.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Zero or negative bpm counts as unknown, so a song with bpm 0 gets no badge.
            if (data.song.bpm > 0 ) {
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = Teal40.copy(alpha = 0.2f)
                ) {
                    BpmLabel(data)
                }
            }

            // The key text comes from both the root key and the transpose offset, so changing
            // transpose changes the badge text.
            val displayKey = KeyHelper.formatKeyDisplay(data.song.rootKey, data.song.transpose)

            // An empty formatted key hides the orange badge, leaving only the BPM badge in the
            // row.
            if (displayKey.isNotBlank()) {
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = Orange.copy(alpha = 0.2f)
                ) {
                    KeyLabel(displayKey)
                }
            }
        }
    }
}
