/*
 * Renders one song entry as a compact block: a bold single-line title with an optional green note
 * icon, an optional grey artist line, and a small metadata row with BPM, duration and an in-set
 * label. The outer column takes the row's width through weight, so long text is ellipsized instead
 * of overflowing. The function only reads fields of the song; whether audio exists and whether the
 * song is in the set are decided by the caller.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.util.DurationHelper

@androidx.compose.runtime.Composable
internal fun SongSwapDialogItemContent(song: SongEntity, hasAudio: Boolean, inSet: Boolean) {
    androidx.compose.foundation.layout.Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.weight(1f)
        ) {
            androidx.compose.foundation.layout.Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                // Weight with fill = false lets a long title shrink and ellipsize but keeps a
                // short one at its natural width, so the note icon sits right after the text
                // rather than at the far edge.
                androidx.compose.material3.Text(
                    song.title,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                    modifier = Modifier.weight(1f, fill = false),
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                )
                if (hasAudio) {
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(4.dp))
                    androidx.compose.material3.Icon(
                        androidx.compose.material.icons.Icons.Default.MusicNote,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = com.ixvira.desktop.ui.theme.Green
                    )
                }
            }
            // A blank artist, whether empty or only whitespace, produces no line at all, so the
            // block gets one line shorter instead of showing a gap.
            if (song.artist.isNotBlank()) {
                androidx.compose.material3.Text(
                    song.artist,
                    color = androidx.compose.ui.graphics.Color.Gray,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                )
            }
            // BPM + Dauer
            androidx.compose.foundation.layout.Row(verticalAlignment = androidx.compose.ui.Alignment.Top) {
                // A BPM of zero or less counts as unknown and shows as a grey "--"; for example,
                // bpm = 128 shows "128 BPM" in orange.
                androidx.compose.material3.Text(
                    if (song.bpm > 0) "${song.bpm} BPM" else "--",
                    color = if (song.bpm > 0) com.ixvira.desktop.ui.theme.Orange else androidx.compose.ui.graphics.Color.Gray,
                    fontSize = 10.sp
                )
                // A duration that is not positive is left out together with its spacer, so no
                // stray gap follows the BPM text.
                if (song.durationMs > 0) {
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(6.dp))
                    androidx.compose.material3.Text(
                        DurationHelper.formatDuration(song.durationMs),
                        color = androidx.compose.ui.graphics.Color.Gray,
                        fontSize = 10.sp
                    )
                }
                if (inSet) {
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(4.dp))
                    // The label text is looked up by key through S, and is shown in a fixed amber
                    // color.
                    androidx.compose.material3.Text(S("perf_swap_label"), color = androidx.compose.ui.graphics.Color(0xFFFFC107), fontSize = 10.sp)
                }
            }
        }
    }
}
