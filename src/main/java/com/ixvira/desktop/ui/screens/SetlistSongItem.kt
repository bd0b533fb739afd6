/*
 * Renders one song row whose checkbox or row click adds or removes the song's id in a caller-owned
 * selection list, and the order of that list sets the number shown beside the row. The song is
 * read from the list by index. Selection and order come from the shared MutableState, and each
 * click assigns a new list to it so Compose recomposes. The row shows the title, a note icon when
 * audio exists, vocalists, duration, key and BPM.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.ui.theme.Green as green
import com.ixvira.desktop.ui.theme.KeyTextDark as keyTextDark
import com.ixvira.desktop.ui.theme.KeyTextLight as keyTextLight
import com.ixvira.desktop.ui.theme.LocalDarkMode as localDarkMode
import com.ixvira.desktop.ui.theme.Orange as orange
import com.ixvira.desktop.ui.theme.VocalistTextDark as vocalistTextDark
import com.ixvira.desktop.ui.theme.VocalistTextLight as vocalistTextLight
import com.ixvira.desktop.util.DurationHelper
import com.ixvira.desktop.util.KeyHelper
import com.ixvira.desktop.util.VocalistHelper

/**
 * Selectable song item for the setlist.
 * Line 1: [Checkbox] [#order.] Title...  ■ (audio indicator)
 * Line 2: Vocalists | Duration | Key
 */
@Composable
fun LazyItemScope.SetlistSongItem(
    items: List<SongEntity>,
    index: Int,
    selectedIds: MutableState<List<String>>,
    audioSongKeys: Set<String>
) {
    val song = items[index]
    val ids = selectedIds.value
    val isSelected = song.id in ids
    // Position in selection order, or -1 when the song is not selected; it is shown only when
    // selected, as orderIdx + 1, so the third song picked shows "3.".
    val orderIdx = ids.indexOf(song.id)
    val vocalists = VocalistHelper.toList(song.vocalists)
    val dark = localDarkMode.current

    // Keyed on isSelected so the lambda is rebuilt whenever the selection flips, because it
    // toggles by the captured state rather than by the current list contents.
    val onClick = remember(isSelected, song) {
        {
            val cur = selectedIds.value
            // Plus appends at the end, so numbering follows click order; minus removes the first
            // match, so with [a, b, c] deselecting a renumbers b to "1.".
            selectedIds.value = if (isSelected) cur - song.id else cur + song.id
        }
    }
    // Keyed only on song because the Checkbox passes the new checked value in, so no selection
    // state needs to be captured.
    val onCheckedChange = remember(song) {
        { checked: Boolean ->
            val cur = selectedIds.value
            selectedIds.value = if (checked) cur + song.id else cur - song.id
        }
    }

    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Checkbox (leftmost)
        Checkbox(
            checked = isSelected,
            onCheckedChange = onCheckedChange
        )

        // The number slot appears only for selected rows, so titles of unselected rows start
        // further left.
        if (isSelected) {
            Text(
                "${orderIdx + 1}.",
                Modifier.width(28.dp),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold
            )
        }

        // Title column
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A non-filling weight lets a long title shrink while keeping the note icon right
                // after its text.
                Text(
                    song.title, Modifier.weight(1f, false),
                    color = if (isSelected) MaterialTheme.colorScheme.onSurface else Color.Gray,
                    fontSize = 14.sp
                )
                // Audio availability is matched by a key built from title and artist, not by song
                // id.
                val normKey = normalizedSongKey(song.title, song.artist)
                if (normKey in audioSongKeys) {
                    Spacer(Modifier.width(4.dp))
                    Icon(
                        Icons.Default.MusicNote, null,
                        Modifier.size(14.dp),
                        tint = green  // green
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (vocalists.isNotEmpty()) {
                    vocalists.forEach { v ->
                        Text(v, color = if (dark) vocalistTextDark else vocalistTextLight, fontSize = 9.sp)
                        Text(" ", fontSize = 9.sp)
                    }
                }
                // A duration of zero or less shows no duration text.
                if (song.durationMs > 0) {
                    Text(DurationHelper.formatDuration(song.durationMs), color = Color.Gray, fontSize = 9.sp)
                }
                val dk = KeyHelper.getDisplayKey(song.rootKey, song.transpose)
                if (dk.isNotBlank()) {
                    // The space before the key is added only when a duration precedes it, since
                    // each vocalist already carries its own trailing space.
                    if (song.durationMs > 0) Text(" ", fontSize = 9.sp)
                    Text(dk, color = if (dark) keyTextDark else keyTextLight, fontSize = 9.sp)
                }
            }
        }

        // BPM (rightmost)
        Text(song.bpm.toString(), color = orange, style = MaterialTheme.typography.bodySmall)
    }
}
