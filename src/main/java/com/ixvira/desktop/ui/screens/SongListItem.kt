/*
 * Draws one card per song in the library list and sends every user action back to the caller
 * through the lambda parameters. The only state the item keeps is whether its own menu is open.
 * The indicator icons and menu entries are chosen from the flags and data the caller passes in, so
 * the caller decides what the song has, and the item reads or writes no storage. Each menu entry
 * closes the menu before it runs its callback.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Piano
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.theme.Green
import com.ixvira.desktop.ui.theme.Purple80
import com.ixvira.desktop.util.KeyHelper
import com.ixvira.desktop.util.PatchHelper

/**
 * One row of the song library: title, artist, key and BPM, what the song has (audio, lyrics,
 * patches, MIDI), and its 3-dot menu. A click on the row shows the song in the detail pane.
 */
@Composable
fun SongListItem(
    song: SongEntity,
    hasAudio: Boolean,
    patch: LocalPatchEntity?,
    hasLyrics: Boolean,
    midiPatches: List<MidiPatchEntity>,
    onEdit: () -> Unit,
    onEditLyrics: () -> Unit,
    onUnlinkAudio: () -> Unit,
    onUnlinkLyrics: () -> Unit,
    onEditVocalist: () -> Unit,
    onEditPatch: () -> Unit,
    onSendMidi: () -> Unit,
    onAdjustOffset: () -> Unit,
    onDelete: () -> Unit,
    onSelect: () -> Unit,
    onPickAudio: () -> Unit,
    onAutoSyncLyrics: () -> Unit,
    onResyncLyrics: () -> Unit,
    onEditMidi: () -> Unit,
) {
    // Remembered per row, so opening one row's menu leaves the others closed; dismissing sets it
    // back to false, and so does every entry.
    var menuOpen by remember { mutableStateOf(false) }
    // A click on the card outside its buttons calls onSelect.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp).clickable(onClick = onSelect),
        shape = RoundedCornerShape(12.dp)
    ) {
        Row(Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(song.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The second line is built from up to four parts, and blank parts are dropped
                // before joining, so missing data leaves no stray " · " separators; a bpm of 0
                // gives "" and is dropped, so artist "Choir" with blank key and patch parts shows
                // just "Choir".
                val info = listOf(
                    song.artist,
                    KeyHelper.formatKeyDisplay(song.rootKey, song.transpose),
                    if (song.bpm > 0) "${song.bpm} BPM" else "",
                    PatchHelper.toList(patch?.patchNumbers.orEmpty()).joinToString(", ")
                ).filter { it.isNotBlank() }.joinToString(" · ")
                // When every part is blank the second line is left out, so the row keeps only the
                // title.
                if (info.isNotEmpty()) Text(info, style = MaterialTheme.typography.bodySmall, color = Color.Gray, maxLines = 1)
            }
            if (hasAudio) Icon(Icons.Default.MusicNote, S("songs_has_audio"), Modifier.size(18.dp), tint = Green)
            if (hasLyrics) Icon(Icons.Default.Article, S("songs_has_lyrics"), Modifier.size(18.dp), tint = Color(0xFF64B5F6))
            // The piano button for sending MIDI patches appears only when the song has some;
            // otherwise an 8 dp spacer keeps a gap before the menu button.
            if (midiPatches.isNotEmpty()) {
                IconButton(onClick = onSendMidi) { Icon(Icons.Default.Piano, S("midi_patches"), tint = Purple80) }
            } else Spacer(Modifier.width(8.dp))
            // The Box anchors the dropdown to the menu button, so the menu opens at that button.
            Box {
                IconButton(onClick = { menuOpen = true }) { Icon(Icons.Default.MoreVert, S("songs_actions")) }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // This local helper closes the menu before it runs the action, so the menu is
                    // not left open behind whatever the action opens.
                    @Composable
                    fun item(label: String, action: () -> Unit) =
                        DropdownMenuItem(text = { Text(label) }, onClick = { menuOpen = false; action() })
                    item(S("songs_edit_song"), onEdit)
                    // The label changes with the song's state but the callback does not:
                    // onEditLyrics serves both adding and editing lyrics.
                    item(S(if (hasLyrics) "songs_edit_lyrics" else "songs_add_lyrics"), onEditLyrics)
                    // Resync and clear are offered only when lyrics exist; auto-sync is offered
                    // only when they don't.
                    if (hasLyrics) {
                        item("Resync Lyrics", onResyncLyrics)
                        item(S("songs_clear_lyrics"), onUnlinkLyrics)
                    } else item("Auto-sync Lyrics", onAutoSyncLyrics)
                    item(S(if (song.vocalists.isBlank()) "songs_assign_vocalist" else "songs_manage_vocalists"), onEditVocalist)
                    item(S(if (patch == null) "songs_add_patches" else "songs_manage_patches"), onEditPatch)
                    item(S(if (hasAudio) "songs_change_audio" else "songs_assign_audio"), onPickAudio)
                    // Removing audio and adjusting the sample offset both act on linked audio, so
                    // they are hidden when there is none.
                    if (hasAudio) {
                        item(S("songs_remove_audio"), onUnlinkAudio)
                        item(S("songs_sample_offset"), onAdjustOffset)
                    }
                    item(S("midi_patches"), onEditMidi)
                    item(S("delete"), onDelete)
                }
            }
        }
    }
}
