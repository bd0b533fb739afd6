/*
 * Shows the user's setlists and lets them create, edit, delete and import setlists, and assign a
 * setlist to a slot. SetlistsScreen collects the setlists, songs and audio mappings from the view
 * model, builds a lookup of songs by id and the set of song titles that have audio, and keeps
 * three local states: the setlist being edited, the one selected for the detail pane, and whether
 * the import dialog is open. Both layouts write into the same editingSetlist state, so either one
 * opens the single editor dialog that is drawn after the column. The card and slot-menu builders
 * return composable lambdas for the list and menu content.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.components.ResponsiveLayout
import com.ixvira.desktop.ui.components.SetlistsScreenGuideDialog
import com.ixvira.desktop.ui.fingerScroll
import com.ixvira.desktop.ui.theme.Orange as orange
import com.ixvira.desktop.util.DurationHelper
import com.ixvira.desktop.util.SongIdListHelper
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.desktop.viewmodel.assignSlot
import com.ixvira.desktop.viewmodel.createSetlist
import com.ixvira.desktop.viewmodel.deleteSetlist
import com.ixvira.desktop.viewmodel.guideKey
import com.ixvira.desktop.viewmodel.importLineup
import com.ixvira.desktop.viewmodel.updateSetlist

/**
 * The setlists: one card list when narrow, a list with a detail pane when wide. "+" opens the
 * editor for a new setlist, the paste button the lineup import.
 */
@Composable
fun SetlistsScreen(viewModel: DesktopViewModel) {
    // Kept as a State instead of being read through `by`, so the list builders get the holder and
    // read its value themselves.
    val setlists = viewModel.allSetlists.collectAsState()
    val songs by viewModel.allSongs.collectAsState()
    val mappings by viewModel.allAudioMappings.collectAsState()
    val guideShown by viewModel.guideShown.collectAsState()
    // Rebuilt only when the song list changes. If two songs share an id, associateBy keeps the
    // last one.
    val songMap = remember(songs) { songs.associateBy { it.id } }
    // Keyed by songTitle, not by song id. A mapping counts only when its audioUri is non-null. The
    // editor and import dialogs both receive this set.
    val audioSongKeys = remember(mappings) { mappings.filter { it.audioUri != null }.map { it.songTitle }.toSet() }
    // A blank SetlistEntity stands for "new setlist" in the editor.
    val editingSetlist = remember { mutableStateOf<SetlistEntity?>(null) }
    // Only the wide layout reads and writes this selection. The narrow cards go straight to
    // editingSetlist instead.
    val detailSetlist = remember { mutableStateOf<SetlistEntity?>(null) }
    val showImport = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { viewModel.goBack() }) { Icon(Icons.Default.ArrowBack, null) }
            Text(S("setlists_title"), Modifier.weight(1f), fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface)
            IconButton(onClick = { showImport.value = true }) {
                Icon(Icons.Default.ContentPaste, S("import_text_title"))
            }
            // The empty id is what sends onSave down the create path, and it makes the dialog
            // receive a null setlist.
            IconButton(onClick = { editingSetlist.value = SetlistEntity(id = "", name = "") }) {
                Icon(Icons.Default.Add, S("setlists_create"))
            }
        }
        // The empty message sits above ResponsiveLayout, which still renders, so the wide pane
        // below it still shows its select prompt.
        if (setlists.value.isEmpty()) {
            Text(S("setlists_no_setlists"), Modifier.padding(24.dp), color = Color.Gray)
        }
        ResponsiveLayout(Modifier.fillMaxSize()) { sizeClass ->
            val listState = rememberLazyListState()
            // Both branches scroll with the one listState remembered just above this check.
            if (!sizeClass.isWide) {
                LazyColumn(
                    Modifier.fillMaxSize().fingerScroll(listState), state = listState,
                    contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = SetlistsLazyColumnContent(setlists, songMap, editingSetlist, viewModel)
                )
            } else {
                Row(Modifier.fillMaxSize()) {
                    // The list takes 40% of the width and the detail pane 60%. The list builder
                    // gets detailSetlist so that a tap can set the selection the pane reads.
                    LazyColumn(
                        Modifier.weight(0.4f).fillMaxSize().fingerScroll(listState), state = listState,
                        contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = SetlistsLazyListBuilder(setlists, songMap, detailSetlist)
                    )
                    SetlistDetailPane(viewModel, setlists.value, detailSetlist, editingSetlist, songMap, Modifier.weight(0.6f))
                }
            }
        }
    }

    // The editor is shown whenever this state is non-null. On save it calls createSetlist for an
    // empty id and updateSetlist otherwise, then clears the state. Dismissing also clears the
    // state without saving.
    editingSetlist.value?.let { editing ->
        SetlistEditorDialog(
            setlist = editing.takeIf { it.id.isNotEmpty() },
            songs = songs,
            audioSongKeys = audioSongKeys,
            onDismiss = { editingSetlist.value = null },
            onSave = { name, ids ->
                if (editing.id.isEmpty()) viewModel.createSetlist(name, ids)
                else viewModel.updateSetlist(editing, name, ids)
                editingSetlist.value = null
            }
        )
    }
    // The import callback passes the new songs, sets and aliases straight to importLineup and then
    // closes the dialog. Dismissing closes it with nothing imported.
    if (showImport.value) {
        LineupImportDialog(songs, songMap, audioSongKeys, onDismiss = { showImport.value = false }) { newSongs, sets, aliases ->
            viewModel.importLineup(newSongs, sets, aliases)
            showImport.value = false
        }
    }
    // The check is `== false`, so a missing key (null) does not show the guide. Only an explicit
    // false does, and marking the guide as seen removes the dialog.
    if (guideShown[guideKey(Screen.SETLISTS)] == false) {
        SetlistsScreenGuideDialog(onDismiss = { viewModel.markGuideSeen(Screen.SETLISTS) })
    }
}

/** The wide layout's right side: the selected setlist's songs, total duration, edit and delete. */
@Composable
private fun SetlistDetailPane(
    viewModel: DesktopViewModel,
    setlists: List<SetlistEntity>,
    detailSetlist: MutableState<SetlistEntity?>,
    editingSetlist: MutableState<SetlistEntity?>,
    songMap: Map<String, SongEntity>,
    modifier: Modifier
) {
    // Looked up by id, so the pane follows an edit of the selected setlist.
    val detail = setlists.find { it.id == detailSetlist.value?.id }
    Column(modifier.fillMaxSize().padding(16.dp)) {
        // The selected setlist can be missing when nothing is picked yet, or when it has been
        // deleted. In that case the prompt is shown and return@Column leaves only this Column's
        // content.
        if (detail == null) {
            Text(S("setlists_select_detail"), color = Color.Gray)
            return@Column
        }
        // Ids with no matching song stay as null entries instead of being dropped. This keeps the
        // numbering aligned with orderedSongIds, and those rows show the unknown label.
        val detailSongs = SongIdListHelper.toList(detail.orderedSongIds).map { songMap[it] }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(detail.name, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            IconButton(onClick = EditDetailAction(detail, editingSetlist)) { Icon(Icons.Default.Edit, S("setlists_edit")) }
            IconButton(onClick = DeleteDetailAction(viewModel, detail, detailSetlist)) { Icon(Icons.Default.Delete, null) }
        }
        // The total counts known songs only, because filterNotNull drops the nulls. A removed song
        // therefore adds nothing to the sum.
        Text(
            S("setlists_total_duration") + ": " +
                DurationHelper.formatTotalDuration(DurationHelper.totalDuration(detailSongs.filterNotNull())),
            color = orange, fontWeight = FontWeight.Bold
        )
        val paneState = rememberLazyListState()
        LazyColumn(Modifier.fillMaxSize().fingerScroll(paneState), state = paneState) {
            // Rows are numbered from the index, so the third id in the order shows "3.".
            items(detailSongs.size) { i ->
                val song = detailSongs[i]
                Row(Modifier.padding(vertical = 4.dp)) {
                    Text("${i + 1}.", Modifier.width(32.dp), color = MaterialTheme.colorScheme.primary)
                    Text(song?.title ?: S("setlists_unknown"), Modifier.weight(1f), color = if (song != null) Color.Unspecified else Color.Gray)
                    // The duration is shown only when it is positive. A song with durationMs of 0
                    // gets no time text.
                    if (song != null && song.durationMs > 0) Text(DurationHelper.formatDuration(song.durationMs), color = Color.Gray)
                }
            }
        }
    }
}

/** The narrow layout's card: the read-only summary, the song titles, and edit/delete. */
internal fun setlistCardContent(
    songIds: List<String>,
    setlist: SetlistEntity,
    totalMs: Long,
    editingSetlistState: MutableState<SetlistEntity?>,
    viewModel: DesktopViewModel,
    songMap: Map<String, SongEntity>
): @Composable ColumnScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The summary column takes the width left over after the two icon buttons.
        Column(Modifier.weight(1f), content = SetlistCardContent(setlist, songIds, totalMs))
        IconButton(onClick = EditSetlistAction(setlist, editingSetlistState)) { Icon(Icons.Default.Edit, S("setlists_edit")) }
        IconButton(onClick = DeleteSetlistAction(viewModel, setlist)) { Icon(Icons.Default.Delete, null) }
    }
    if (songIds.isNotEmpty()) {
        // The unknown label is fetched once before joining and reused for every missing id. For
        // example, ids [a, x] where only a is known produce "<title of a> · <unknown label>". The
        // text is cut to two lines with an ellipsis.
        val unknown = S("setlists_unknown")
        Text(
            songIds.joinToString(" · ") { songMap[it]?.title ?: unknown },
            Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
            color = Color.Gray, style = MaterialTheme.typography.bodySmall,
            maxLines = 2, overflow = TextOverflow.Ellipsis
        )
    }
}

/** A slot menu's label for one setlist. */
@Composable
private fun slotItemLabel(setlist: SetlistEntity) = Text(setlist.name)

/**
 * Builds the slot menu for slot number sn. "None" calls assignSlot(sn, null), and each setlist
 * entry calls assignSlot with that setlist's id. Every choice also sets slotDropdownExpanded to
 * false, which closes the menu. The entries follow setlists.value in its current order.
 */
@Composable
internal fun slotDropdownContent(
    viewModel: DesktopViewModel,
    sn: Int,
    slotDropdownExpanded: MutableState<Boolean>,
    setlists: State<List<SetlistEntity>>
): @Composable ColumnScope.() -> Unit = {
    // First entry clears the slot, the rest assign one setlist each
    DropdownMenuItem(
        text = { Text("None") },
        onClick = {
            viewModel.assignSlot(sn, null)
            slotDropdownExpanded.value = false
        }
    )
    setlists.value.forEach { sl ->
        DropdownMenuItem(
            text = { slotItemLabel(sl) },
            onClick = {
                viewModel.assignSlot(sn, sl.id)
                slotDropdownExpanded.value = false
            }
        )
    }
}
