/*
 * Draws one row of a reorderable song list: a grip that starts a drag, the 1-based position, the
 * song title, and move-up and move-down buttons. The class takes the list's shared drag state, the
 * song id lists, coordinate holders, row height and reorder callback, and passes them on to
 * handleDragGesture, moveUpAction and moveDownAction. Those three build the pointer handler and
 * the click lambdas that act on that state. handleCoords is filled in slot 0 during layout, and
 * the drag gesture reads it from there. Each row gets its own instance, keyed by songId and index.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.i18n.S
import com.ixvira.desktop.ui.theme.Teal80 as teal80

/**
 * Drag-handle/number/title/↑/↓ content for one reorderable song row.
 */
internal class ReorderSongListRowContent(
    private val songId: String,
    private val index: Int,
    private val song: SongEntity?,
    private val selectedIds: List<String>,
    private val handleCoords: Array<LayoutCoordinates?>,
    private val working: List<String>,
    private val currentIdsState: State<List<String>>,
    private val draggingIdState: MutableState<String?>,
    private val dragOffsetState: MutableState<Float>,
    private val fingerYInListState: MutableState<Float>,
    private val listCoords: Array<LayoutCoordinates?>,
    private val rowHeightPx: Float,
    private val reorderState: State<(List<String>) -> Unit>
) {
    /**
     * Row content. Only the drag handle (grip icon) starts a drag reorder.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The grip is the only element with a pointer handler, so a drag can start nowhere
            // else. Its coordinates are stored in handleCoords[0] on every layout pass for the
            // gesture to read. The pointerInput key is songId; the list keys each row by its song,
            // so a drag goes on through the swaps it makes.
            Box(
                Modifier
                    .size(48.dp)
                    .onGloballyPositioned { coords -> handleCoords[0] = coords }
                    .pointerInput(
                        songId,
                        handleDragGesture(
                            working = working,
                            songId = songId,
                            currentIdsState = currentIdsState,
                            draggingIdState = draggingIdState,
                            dragOffsetState = dragOffsetState,
                            fingerYInListState = fingerYInListState,
                            listCoords = listCoords,
                            handleCoords = handleCoords,
                            rowHeightPx = rowHeightPx,
                            reorderState = reorderState
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Default.DragHandle,
                    contentDescription = S("setlists_drag_handle"),
                    modifier = Modifier.size(24.dp),
                    tint = Color.Gray
                )
            }
            // The fixed 6 dp gap and 26 dp number width set where each title starts, the same way
            // in every row.
            Spacer(Modifier.width(6.dp))
            // The position shown is index + 1, so the row at index 0 reads "1". It follows the
            // row's current index, not where the song sat before it was reordered.
            Text(
                (index + 1).toString(),
                modifier = Modifier.width(26.dp),
                color = teal80,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // weight(1f) gives the title all the width the fixed-size items leave, which pushes
            // the two arrow buttons to the end of the row. When no SongEntity was resolved for
            // songId, the title shows the localized unknown text in gray instead of onSurface.
            Text(
                song?.title ?: S("setlists_unknown"),
                modifier = Modifier.weight(1f),
                color = if (song != null) MaterialTheme.colorScheme.onSurface else Color.Gray,
                fontSize = 14.sp
            )
            // The up button is enabled only when index > 0, so the first row can't move up. Its
            // click lambda comes from moveUpAction, built from this row's index and the shared
            // working list, dragging-id, current-ids and reorder state.
            IconButton(
                onClick = moveUpAction(
                    index = index,
                    working = working,
                    draggingIdState = draggingIdState,
                    currentIdsState = currentIdsState,
                    reorderState = reorderState
                ),
                modifier = Modifier.size(32.dp),
                enabled = index > 0
            ) {
                // The tint follows the same index > 0 test as enabled, so a disabled arrow shows
                // as gray at 40% alpha.
                Icon(
                    Icons.Default.KeyboardArrowUp,
                    contentDescription = S("setlists_move_up"),
                    tint = if (index > 0) teal80 else Color.Gray.copy(alpha = 0.4f)
                )
            }
            // The down button is enabled only when index < selectedIds.lastIndex. For five
            // selected ids the last index is 4, so the row at index 4 has it disabled. Unlike
            // moveUpAction, moveDownAction also takes selectedIds.
            IconButton(
                onClick = moveDownAction(
                    index = index,
                    selectedIds = selectedIds,
                    working = working,
                    draggingIdState = draggingIdState,
                    currentIdsState = currentIdsState,
                    reorderState = reorderState
                ),
                modifier = Modifier.size(32.dp),
                enabled = index < selectedIds.lastIndex
            ) {
                // The tint repeats the enabled test against selectedIds.lastIndex, so the last
                // row's arrow is dimmed to match its disabled button.
                Icon(
                    Icons.Default.KeyboardArrowDown,
                    contentDescription = S("setlists_move_down"),
                    tint = if (index < selectedIds.lastIndex) teal80 else Color.Gray.copy(alpha = 0.4f)
                )
            }
        }
    }
}
