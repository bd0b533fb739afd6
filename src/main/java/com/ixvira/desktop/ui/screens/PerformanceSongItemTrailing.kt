/*
 * Draws the text and status part of a song row: the title and an optional artist stacked on the
 * left, and a green music-note icon on the right when hasAudio is true. The class keeps its two
 * inputs as constructor values and is called as a composable function. A caller builds it with the
 * song and the flag, then invokes it inside a composition. It keeps no state of its own apart from
 * the remembered scroll position of the title.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.ui.fingerHorizontalScroll
import com.ixvira.desktop.ui.theme.Green as green

internal class PerformanceSongItemTrailing(
    private val hasAudio: Boolean,
    private val song: SongEntity
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this column all the width the icon leaves, so the icon stays at the
            // right edge even when the title is long.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title never wraps or ellipsizes; it stays on one line and uses
                // fingerHorizontalScroll with a remembered scroll state that starts at offset 0.
                Text(
                    text = song.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                    modifier = Modifier.fingerHorizontalScroll(rememberScrollState(0))
                )
                // A blank or whitespace-only artist drops the second line, so the row is only as
                // tall as the title.
                if (song.artist.isNotBlank()) {
                    Text(
                        text = song.artist,
                        color = Color.Gray,
                        fontSize = 11.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            // A null contentDescription marks the icon as decorative, so screen readers skip it.
            if (hasAudio) {
                Icon(
                    imageVector = Icons.Default.MusicNote,
                    contentDescription = null,
                    tint = green,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
