/*
 * Renders each setlist as a clickable card in a lazy column, showing its name, song count and
 * total minutes. Stored song ids are resolved through the shared song map. The shared
 * detail-selection state both drives the highlight border and is handed to each card's click
 * action.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.util.DurationHelper
import com.ixvira.desktop.util.SongIdListHelper

internal class SetlistsLazyListBuilder(
    private val setlists: State<List<SetlistEntity>>,
    private val songMap: Map<String, SongEntity>,
    private val detailSetlist: MutableState<SetlistEntity?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Read once per invocation so the count, key and item lambdas all index the same list
        // snapshot.
        val setlistList = setlists.value
        // Keying by setlist id ties item state, including the remembered click action, to a
        // setlist rather than a position when the list reorders.
        lazyColumn.items(count = setlistList.size, key = { index -> setlistList[index].id }, contentType = { null }) { index ->
                val setlist = setlistList[index]
                // SongIdListHelper turns the stored orderedSongIds into the id list whose size is
                // shown as the song count.
                val songIds = SongIdListHelper.toList(setlist.orderedSongIds)
                // Ids with no entry in songMap are dropped here, so only known songs add to the
                // duration.
                val setlistSongs = songIds.mapNotNull { songMap[it] }
                val totalMs = DurationHelper.totalDuration(setlistSongs)
                // Highlight the setlist currently shown in the detail pane
                val isSelected = detailSetlist.value?.id == setlist.id
                // A selected card gets a translucent, primary-coloured rounded border; every other
                // card uses the bare Modifier.
                val borderModifier = if (isSelected) {
                    Modifier.border(2.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.6f), RoundedCornerShape(12.dp))
                } else {
                    Modifier
                }
                Box(modifier = borderModifier, contentAlignment = Alignment.TopStart) {
                    // The click action is remembered per setlist, so a new one is built only when
                    // the setlist changes.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = remember(setlist) { SelectSetlistAction(setlist, detailSetlist) }),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                        content = {
                            Column(modifier = Modifier.padding(12.dp)) {
                                Text(text = setlist.name, style = MaterialTheme.typography.titleMedium)
                                // The count uses all stored ids, so with three ids and one unknown
                                // it reads "3 songs" while the minutes cover only two.
                                Text(
                                    text = "${songIds.size} songs · ${totalMs / 60_000} min",
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    )
                }
            }
    }
}
