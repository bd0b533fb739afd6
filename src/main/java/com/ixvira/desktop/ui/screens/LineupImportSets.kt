/*
 * Builds the lazy list entries for a lineup import: for each set, a header item with its editable
 * name, then one item per row. All rows share three MutableState holders. expandedRow marks the
 * single row whose options are open, matched by identity. pickerRow and newSongRow hand a row to
 * other UI for picking or creating a song. Row callbacks write row.choice directly and collapse
 * the expansion, while going back restores row.initial.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.ui.theme.Teal40 as teal40
import com.ixvira.desktop.ui.theme.Teal80 as teal80

/** Lazy items per import set: an editable set name header followed by the set's rows. */
internal fun LazyListScope.lineupImportSets(
    current: List<ImportSet>,
    songById: Map<String, SongEntity>,
    audioSongTitles: Set<String>,
    expandedRow: MutableState<ImportRow?>,
    pickerRow: MutableState<ImportRow?>,
    newSongRow: MutableState<ImportRow?>,
) {
    // Keys come from positions, so the set index keeps keys unique across sets, but reordering
    // sets or rows changes them.
    current.forEachIndexed { si, set ->
        item(key = "set_$si") {
            // Only headers after the first get leading space, which separates consecutive sets.
            if (si > 0) Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = set.name, onValueChange = { set.name = it }, singleLine = true,
                label = { Text("Set (editable)") },
                modifier = Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = teal80, unfocusedBorderColor = teal40),
            )
            Spacer(Modifier.height(4.dp))
        }
        // Set 0, row 2 gets the key "row_0_2". Tapping the open row sets expandedRow to null, and
        // tapping another row moves the expansion to it.
        itemsIndexed(set.rows, key = { ri, _ -> "row_${si}_$ri" }) { _, row ->
            ImportRowItem(
                row = row, songById = songById, audioSongTitles = audioSongTitles,
                expanded = expandedRow.value === row,
                onToggleExpand = { expandedRow.value = if (expandedRow.value === row) null else row },
                onPickLibrary = { s -> row.choice = Choice.Song(s.id, How.PICKED); expandedRow.value = null },
                onChooseAnother = { pickerRow.value = row },
                onCreate = { newSongRow.value = row },
                onLeaveOut = { row.choice = Choice.LeaveOut; expandedRow.value = null },
                onGoBack = { row.choice = row.initial; expandedRow.value = null },
            )
        }
    }
}
