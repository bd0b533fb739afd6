/*
 * Runs the import-from-text dialog in two stages, chosen by whether sets is null: first a text box
 * for a pasted lineup, then a review list of the sets read from it. Three holders track row state:
 * expandedRow for the open row, pickerRow for the row choosing a library song, and newSongRow for
 * the row adding a new song. Setting pickerRow or newSongRow opens a second dialog, and closing
 * that dialog clears the holder. ImportRowItem draws one row and SongOptionRow one candidate song.
 * Confirming is allowed only once no row is left unresolved.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.fingerScroll
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.Green as green
import com.ixvira.desktop.ui.theme.Orange as orange
import com.ixvira.desktop.ui.theme.Red as red
import com.ixvira.desktop.ui.theme.Teal80 as teal80
import com.ixvira.desktop.util.LineupImport

/**
 * "Import from text": paste a lineup, read it into sets, review each row's song and confirm;
 * [onConfirm] gets the new songs, the sets and the aliases learned (LineupImportConfirmAction).
 */
@Composable
internal fun LineupImportDialog(
    allSongs: List<SongEntity>,
    songById: Map<String, SongEntity>,
    audioSongTitles: Set<String>,
    onDismiss: () -> Unit,
    onConfirm: (List<LineupNewSong>, List<Pair<String, List<String>>>, Map<String, String>) -> Unit,
) {
    // The coroutine scope is passed to StartReadingAction together with the reading, nothingFound
    // and sets holders.
    val scope = rememberCoroutineScope()
    val pasteText = remember { mutableStateOf("") }
    val reading = remember { mutableStateOf(false) }
    val nothingFound = remember { mutableStateOf(false) }
    // Null means the paste stage. A list, even an empty one, switches the dialog to review.
    val sets = remember { mutableStateOf<List<ImportSet>?>(null) }
    val expandedRow = remember { mutableStateOf<ImportRow?>(null) }
    val pickerRow = remember { mutableStateOf<ImportRow?>(null) }
    val newSongRow = remember { mutableStateOf<ImportRow?>(null) }
    val current = sets.value
    // Counts Unresolved rows across all sets. For example, sets with one and two open rows give 3,
    // which disables Confirm and shows the red hint. In the paste stage the count is 0.
    val pending = current?.sumOf { s -> s.rows.count { it.choice is Choice.Unresolved } } ?: 0
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(S(if (current == null) "import_text_title" else "import_text_review")) },
        text = {
            Column(Modifier.width(560.dp)) {
                if (current == null) {
                    OutlinedTextField(
                        pasteText.value, PasteTextChangeHandler(pasteText, nothingFound),
                        Modifier.fillMaxWidth().height(320.dp).showTouchKeyboardOnFocus(),
                        placeholder = { Text(S("import_text_hint"), color = Color.Gray, fontSize = 12.sp) }
                    )
                    // The red notice appears only once nothingFound is set; the text change
                    // handler also receives that holder.
                    if (nothingFound.value) Text(S("import_text_nothing"), color = red, fontSize = 12.sp)
                } else {
                    val reviewState = rememberLazyListState()
                    // A fixed 420 dp height keeps the dialog size steady. The list scrolls by
                    // wheel and, through fingerScroll on the same state, by dragging.
                    LazyColumn(Modifier.height(420.dp).fingerScroll(reviewState), state = reviewState) {
                        lineupImportSets(current, songById, audioSongTitles, expandedRow, pickerRow, newSongRow)
                    }
                    Text(
                        if (pending > 0) S("import_text_need_choice").format(pending) else S("import_text_tap_hint"),
                        color = if (pending > 0) red else Color.Gray, fontSize = 12.sp
                    )
                }
            }
        },
        confirmButton = {
            if (current == null) {
                // Reading can start only with non-blank text and while no read is running, which
                // blocks a second start during a read.
                Button(
                    onClick = StartReadingAction(scope, reading, pasteText, allSongs, nothingFound, sets),
                    enabled = pasteText.value.isNotBlank() && !reading.value
                ) { with(ReadingButtonContent(reading)) { BuildContent() } }
            } else {
                // Confirm stays off while any row is unresolved. The action receives the sets,
                // onConfirm and songById.
                Button(onClick = LineupImportConfirmAction(current, onConfirm, songById), enabled = pending == 0) {
                    Text(S("import_text_confirm"))
                }
            }
        },
        dismissButton = {
            Row {
                // The ↺ button exists only in the review stage, next to Cancel.
                if (current != null) TextButton(onClick = LineupImportClearAction(sets, expandedRow)) { Text("↺") }
                TextButton(onClick = onDismiss) { Text(S("cancel")) }
            }
        }
    )

    // The new song's title starts as the row's pasted text and is remembered per row, so opening
    // it for another row starts again from that row's text. Adding needs a non-blank title.
    newSongRow.value?.let { row ->
        val title = remember(row) { mutableStateOf(row.text) }
        AlertDialog(
            onDismissRequest = NewSongRowDismissAction(newSongRow),
            title = { Text(S("import_text_add_new")) },
            text = {
                OutlinedTextField(
                    title.value, NewSongTitleChangeAction(title), Modifier.showTouchKeyboardOnFocus(),
                    label = { Text(S("import_text_song_title")) }, singleLine = true
                )
            },
            confirmButton = {
                Button(onClick = NewSongRowConfirmAction(row, title, newSongRow, expandedRow), enabled = title.value.isNotBlank()) {
                    Text(S("import_text_add_new"))
                }
            },
            dismissButton = { TextButton(onClick = NewSongRowDismissAction(newSongRow)) { Text(S("cancel")) } }
        )
    }
    // The filter text is remembered per row, so it starts empty for each row that opens the
    // picker.
    pickerRow.value?.let { row ->
        val filter = remember(row) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { pickerRow.value = null },
            title = { Text(S("import_text_pick")) },
            text = {
                Column(Modifier.width(480.dp)) {
                    OutlinedTextField(
                        filter.value, SongPickerFilterChangeAction(filter), Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                        placeholder = { Text(S("import_text_filter")) }, singleLine = true
                    )
                    val f = LineupImport.normalize(filter.value)
                    // Both the filter and each song's title plus artist go through
                    // LineupImport.normalize before the substring test. An empty normalized filter
                    // shows the whole library.
                    val shown = allSongs.filter { f.isEmpty() || f in LineupImport.normalize(it.title + " " + it.artist) }
                    val pickState = rememberLazyListState()
                    LazyColumn(
                        Modifier.height(360.dp).fingerScroll(pickState), state = pickState,
                        content = SongPickerItemsBuilder(shown, audioSongTitles) { s ->
                            row.choice = Choice.Song(s.id, How.PICKED)
                            // The row has just taken the picked song with How.PICKED. Closing the
                            // picker and collapsing the expanded row returns to the plain review
                            // list.
                            pickerRow.value = null
                            expandedRow.value = null
                        }
                    )
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { pickerRow.value = null }) { Text(S("cancel")) } }
        )
    }
}

/**
 * One lineup row: its number, the text as pasted and what it resolves to. Expanded, it offers the
 * match's options, picking another song, a new song, leaving it out, or going back to the
 * automatic result.
 */
@Composable
internal fun ImportRowItem(
    row: ImportRow,
    songById: Map<String, SongEntity>,
    audioSongTitles: Set<String>,
    expanded: Boolean,
    onToggleExpand: () -> Unit,
    onPickLibrary: (SongEntity) -> Unit,
    onChooseAnother: () -> Unit,
    onCreate: () -> Unit,
    onLeaveOut: () -> Unit,
    onGoBack: () -> Unit,
) {
    // Label and colour come from the row's choice. A library song shows its title, or the
    // unknown-song text when songById lacks the id, with a tag in parentheses for every way except
    // AUTO.
    val (label, color) = when (val c = row.choice) {
        is Choice.Song -> {
            // AUTO gets no tag and the normal text colour. TYPO, REMEMBERED and PICKED get a tag
            // and teal80, so anything not matched automatically stands out.
            val tag = when (c.how) {
                How.AUTO -> null
                How.TYPO -> S("import_text_typo")
                How.REMEMBERED -> S("import_text_remembered")
                How.PICKED -> S("import_text_picked")
            }
            ((songById[c.id]?.title ?: S("setlists_unknown")) + (tag?.let { " ($it)" } ?: "")) to
                (if (c.how == How.AUTO) MaterialTheme.colorScheme.onSurface else teal80)
        }
        is Choice.NewSong -> "${c.title} (${S("import_text_new_song")})" to orange
        Choice.LeaveOut -> S("import_text_left_out") to Color.Gray
        // An unresolved row is red. DUPLICATE and SUGGEST each have their own message, and every
        // other status reads as not found.
        Choice.Unresolved -> when (row.match.status) {
            LineupImport.Status.DUPLICATE -> S("import_text_duplicate")
            LineupImport.Status.SUGGEST -> S("import_text_did_you_mean")
            else -> S("import_text_not_found")
        } to red
    }
    Column(Modifier.fillMaxWidth()) {
        // Clicking anywhere on the summary line toggles the expanded state through onToggleExpand.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = ImportRowToggleClick(onToggleExpand)).padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // After a 32 dp number column, the pasted text and the result share the remaining
            // width equally.
            Text("${row.number}.", Modifier.width(32.dp), color = Color.Gray)
            Text(row.text, Modifier.weight(1f))
            Text(label, Modifier.weight(1f), color = color, fontWeight = FontWeight.Bold)
        }
        if (expanded) {
            // Option ids that songById does not know are dropped. Each remaining option is marked
            // picked when it is the row's current song, and flagged as having audio when its
            // normalized title and artist key is in audioSongTitles.
            row.match.options.mapNotNull { songById[it.id] }.forEach { s ->
                val picked = (row.choice as? Choice.Song)?.id == s.id
                SongOptionRow(s, normalizedSongKey(s.title, s.artist) in audioSongTitles, picked, ImportRowPickClick(onPickLibrary, s))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onChooseAnother) { Text(S("import_text_pick")) }
                TextButton(onClick = onCreate) { Text(S("import_text_add_new")) }
                TextButton(onClick = onLeaveOut) { Text(S("import_text_leave_out")) }
                IconButton(onClick = onGoBack) { Icon(Icons.Default.Undo, null) }
            }
        }
    }
}

/** A song to choose: title, artist, a note when it has audio; [selected] marks the current one. */
@Composable
internal fun SongOptionRow(song: SongEntity, hasAudio: Boolean, selected: Boolean, onClick: () -> Unit) {
    // The selected song is bold and teal80; the others use the normal colour and weight.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            song.title, color = if (selected) teal80 else MaterialTheme.colorScheme.onSurface,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
        // The artist is shown in grey only when it is not blank, two spaces after the title.
        if (song.artist.isNotBlank()) Text("  " + song.artist, color = Color.Gray, fontSize = 12.sp)
        // With audio, a small green music note follows after a 4 dp gap.
        if (hasAudio) {
            Spacer(Modifier.width(4.dp))
            Icon(Icons.Default.MusicNote, null, Modifier.size(14.dp), tint = green)
        }
    }
}
