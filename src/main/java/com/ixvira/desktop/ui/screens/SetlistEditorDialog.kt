/*
 * Edits a setlist's name and its ordered list of song ids in a dialog with two tabs: one picks
 * songs, filtered by vocalist, and one rearranges the picked songs. Every edit lands in one
 * MutableState list of ids, and onSave receives that list unchanged along with the name. In the
 * reorder tab, the drag gesture and the ↑/↓ actions write whole new lists through reorderState.
 * They read the live order through rememberUpdatedState, so a gesture or click set up before a
 * swap still acts on the current order. The ↑/↓ actions do nothing while any row is being dragged.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.fingerScroll
import com.ixvira.desktop.ui.showTouchKeyboardOnFocus
import com.ixvira.desktop.util.SongIdListHelper
import com.ixvira.desktop.util.VocalistHelper

/**
 * Creates ([setlist] null) or edits a setlist: its name, the songs picked by checkbox in the order
 * they are picked (with a vocalist filter), and a reorder tab with drag and ↑/↓.
 */
@Composable
internal fun SetlistEditorDialog(
    setlist: SetlistEntity?,
    songs: List<SongEntity>,
    audioSongKeys: Set<String>,
    onDismiss: () -> Unit,
    onSave: (name: String, songIds: List<String>) -> Unit
) {
    // The dialog's state is remembered without keys, so its edits survive recomposition, and a
    // different setlist passed in while it is open is not picked up.
    val name = remember { mutableStateOf(setlist?.name ?: "") }
    // For a new setlist, the missing id string goes through the same helper, so both cases start
    // from whatever list SongIdListHelper.toList returns.
    val selectedIds = remember { mutableStateOf(SongIdListHelper.toList(setlist?.orderedSongIds ?: "")) }
    val reorderTab = remember { mutableStateOf(false) }
    // Null means no vocalist filter; a name shows only songs whose vocalist list contains that
    // name.
    val vocalistFilter = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(S(if (setlist == null) "setlists_create" else "setlists_edit")) },
        text = {
            Column(Modifier.width(520.dp)) {
                // A blank name disables the Save button further down, so onSave never receives a
                // name without non-space text.
                OutlinedTextField(
                    name.value, { name.value = it }, Modifier.fillMaxWidth().showTouchKeyboardOnFocus(),
                    label = { Text(S("setlists_name")) }, singleLine = true
                )
                // The tab index is derived from the one boolean, so the two Tab calls and the
                // row's indicator always agree.
                TabRow(selectedTabIndex = if (reorderTab.value) 1 else 0) {
                    Tab(!reorderTab.value, { reorderTab.value = false }, text = { Text(S("setlists_pick_songs")) })
                    Tab(reorderTab.value, { reorderTab.value = true },
                        text = { Text(S("setlists_reorder").format(selectedIds.value.size)) })
                }
                // Only the active tab is composed, so the pick list's scroll position and the
                // reorder list's drag state are dropped each time the tab changes.
                if (!reorderTab.value) {
                    // Remembered against the song list, so the vocalist names are gathered again
                    // only when a different songs list arrives.
                    val vocalists = remember(songs) { VocalistHelper.getAllVocalists(songs) }
                    // The filter is applied on every recomposition. A null filter keeps all songs,
                    // and a set filter keeps only the matching songs.
                    val shown = songs.filter { s ->
                        vocalistFilter.value.let { it == null || it in VocalistHelper.toList(s.vocalists) }
                    }
                    if (vocalists.isNotEmpty()) LazyRow {
                        items(vocalists, contentType = ReorderSongListNoKey) { v ->
                            FilterChip(vocalistFilter.value == v, {
                                // Tapping the chip that is already selected clears the filter, and
                                // tapping another chip replaces it; only one vocalist filters at a
                                // time.
                                vocalistFilter.value = if (vocalistFilter.value == v) null else v
                            }, label = { Text(v) }, modifier = Modifier.padding(end = 4.dp))
                        }
                    }
                    // The selected count covers all picked ids, including those hidden by the
                    // filter. For example, 5 picked with 12 of 40 songs shown gives "5 selected ·
                    // 12 shown".
                    Text(
                        S("setlists_selected").format(selectedIds.value.size) + " · " + S("setlists_shown").format(shown.size),
                        color = Color.Gray
                    )
                    val pickState = rememberLazyListState()
                    LazyColumn(Modifier.height(360.dp).fingerScroll(pickState), state = pickState) {
                        // Rows are keyed by song id, so each row keeps its place and state when
                        // the filter changes which songs are shown.
                        items(shown.size, key = { shown[it].id }, contentType = NullContentType) { SetlistSongItem(shown, it, selectedIds, audioSongKeys) }
                    }
                } else {
                    // The map lets each reorder row find its song by id. An id with no matching
                    // song yields null for that row.
                    ReorderSongList(selectedIds, songs.associateBy { it.id })
                }
            }
        },
        confirmButton = {
            Button(onClick = { onSave(name.value, selectedIds.value) }, enabled = name.value.isNotBlank()) { Text(S("save")) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(S("cancel")) } }
    )
}

/** The picked songs in order, each row of one fixed height so a drag's finger position gives its index. */
@Composable
private fun ReorderSongList(selectedIds: MutableState<List<String>>, songMap: Map<String, SongEntity>) {
    // The order as of this composition; the rows below are laid out from it, and their indexes
    // refer to it.
    val working = selectedIds.value
    // Gesture and click lambdas built earlier read the order through this, so they see the newest
    // list rather than the one they captured.
    val currentIdsState = rememberUpdatedState(working)
    // Holds the current setter the same way, so a long-lived drag always writes into selectedIds.
    val reorderState = rememberUpdatedState<(List<String>) -> Unit> { selectedIds.value = it }
    val draggingIdState = remember { mutableStateOf<String?>(null) }
    val dragOffsetState = remember { mutableStateOf(0f) }
    val fingerYInListState = remember { mutableStateOf(0f) }
    // A plain one-slot array rather than state, so storing new coordinates on every layout pass
    // never triggers recomposition.
    val listCoords = remember { arrayOfNulls<LayoutCoordinates>(1) }
    val rowHeight = 52.dp
    // Row height in pixels, for the current density. For example, 52dp at density 2 gives 104px,
    // the unit the drag math divides by.
    val rowHeightPx = with(LocalDensity.current) { rowHeight.toPx() }
    Column(
        Modifier.heightIn(max = 400.dp).verticalScroll(rememberScrollState())
            .onGloballyPositioned { listCoords[0] = it }
    ) {
        // Each row stays with its song, so a grip's gesture lives on through the swaps of its drag.
        working.forEachIndexed { index, songId -> key(songId) {
            // Each song keeps its own handle-coordinates slot, which the drag uses to turn a touch
            // point into list coordinates.
            val handleCoords = remember(songId) { arrayOfNulls<LayoutCoordinates>(1) }
            // The returned row content is invoked inside the fixed-height box below, which is what
            // keeps every row exactly rowHeight tall.
            val row = ReorderSongListRowContent(
                songId, index, songMap[songId], working, handleCoords, working, currentIdsState,
                draggingIdState, dragOffsetState, fingerYInListState, listCoords, rowHeightPx, reorderState
            )
            // The dragged row stays under the finger; the others sit in their list places.
            Box(Modifier.height(rowHeight).fillMaxWidth().graphicsLayer {
                if (draggingIdState.value == songId) {
                    // Moves the row so its centre sits at the finger. For example, with 52px rows
                    // the third row (index 2) is centred at 130px; a finger at 150px shifts it
                    // 20px down.
                    translationY = fingerYInListState.value - rowHeightPx * (index + 0.5f)
                }
            }) { Column { with(row) { invoke() } } }
        } }
    }
}

/**
 * The grip's drag: the finger's position in the list picks the dragged song's new place, and the
 * order is handed on through [reorderState] as soon as it changes.
 */
internal fun handleDragGesture(
    working: List<String>,
    songId: String,
    currentIdsState: State<List<String>>,
    draggingIdState: MutableState<String?>,
    dragOffsetState: MutableState<Float>,
    fingerYInListState: MutableState<Float>,
    listCoords: Array<LayoutCoordinates?>,
    handleCoords: Array<LayoutCoordinates?>,
    rowHeightPx: Float,
    reorderState: State<(List<String>) -> Unit>
): suspend PointerInputScope.() -> Unit = {
    fun fingerY(pos: androidx.compose.ui.geometry.Offset): Float {
        // fingerY turns a touch point into a y offset inside the list column.
        val list = listCoords[0]; val handle = handleCoords[0]
        // When both layouts are known and the handle is attached, the point is converted from the
        // handle's space into the list's. Otherwise the y is estimated as the centre of the song's
        // row plus the drag distance so far.
        return if (list != null && handle != null && handle.isAttached) list.localPositionOf(handle, pos).y
        else rowHeightPx * (working.indexOf(songId) + 0.5f) + dragOffsetState.value
    }
    val end = { draggingIdState.value = null; dragOffsetState.value = 0f }
    detectDragGestures(
        onDragStart = { pos ->
            draggingIdState.value = songId
            dragOffsetState.value = 0f
            fingerYInListState.value = fingerY(pos)
        },
        onDragEnd = end,
        onDragCancel = end,
        onDrag = { change, amount ->
            change.consume()
            dragOffsetState.value += amount.y
            fingerYInListState.value = fingerY(change.position)
            val ids = currentIdsState.value
            val from = ids.indexOf(songId)
            val to = (fingerYInListState.value / rowHeightPx).toInt().coerceIn(0, ids.lastIndex)
            if (from >= 0 && to != from) {
                // The slot under the finger is the truncated y divided by the row height, clamped
                // to the list. For example, y 130 with 52px rows gives 2. Moving the song from 0
                // to 2 in [A,B,C,D] removes A, then inserts it at 2, giving [B,C,A,D].
                reorderState.value(ids.toMutableList().apply { add(to, removeAt(from)) })
            }
        }
    )
}

/** ↑: swaps the song with the one above, unless a drag is under way. */
internal fun moveUpAction(
    index: Int,
    working: List<String>,
    draggingIdState: MutableState<String?>,
    currentIdsState: State<List<String>>,
    reorderState: State<(List<String>) -> Unit>
): () -> Unit = { moveSong(index, index - 1, working, draggingIdState, currentIdsState, reorderState) }

/** ↓: swaps the song with the one below, up to the last of [selectedIds]. */
internal fun moveDownAction(
    index: Int,
    selectedIds: List<String>,
    working: List<String>,
    draggingIdState: MutableState<String?>,
    currentIdsState: State<List<String>>,
    reorderState: State<(List<String>) -> Unit>
): () -> Unit = {
    if (index < selectedIds.lastIndex) moveSong(index, index + 1, working, draggingIdState, currentIdsState, reorderState)
}

/**
 * Swaps the song shown at row from with its neighbour in the direction of to. The offset to − from
 * is applied to the song's live position, not to from itself.
 */
private fun moveSong(
    from: Int,
    to: Int,
    working: List<String>,
    draggingIdState: MutableState<String?>,
    currentIdsState: State<List<String>>,
    reorderState: State<(List<String>) -> Unit>
) {
    // The row's song is looked up in the live order, so a click after a reorder moves that song.
    val ids = currentIdsState.value.toMutableList()
    // Returns without change when from is outside the row snapshot. If that song is no longer in
    // the live order, indexOf gives −1.
    val at = ids.indexOf(working.getOrNull(from) ?: return)
    // Moving up from row 3 to row 2 gives an offset of −1, so a song now at live index 5 targets
    // index 4.
    val target = at + (to - from)
    // No swap happens during a drag, when the song is gone, or at either end. For example, ↑ on
    // the first song gives target −1, and nothing changes.
    if (draggingIdState.value != null || at < 0 || target !in ids.indices) return
    java.util.Collections.swap(ids, at, target)
    // The swapped copy replaces the whole list through the setter, so selectedIds is never mutated
    // in place.
    reorderState.value(ids)
}
