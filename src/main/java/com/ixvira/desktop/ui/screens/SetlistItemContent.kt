/*
 * Renders one setlist as a full-width rounded card inside a lazy list, given the item's index. The
 * returned lambda looks up the setlist in `items` by that index. It resolves the setlist's ordered
 * song ids against `songMap` and sums the durations of the songs it finds. It then hands the ids,
 * the total and the shared edit state and view model to `setlistCardContent`.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.util.DurationHelper
import com.ixvira.desktop.util.SongIdListHelper
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Lambda that represents the setlist item content for SetlistsScreen.
 */
internal fun SetlistItemContent(
    items: List<SetlistEntity>,
    songMap: Map<String, SongEntity>,
    editingSetlistState: MutableState<SetlistEntity?>,
    viewModel: DesktopViewModel
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    run {
        // `index` comes from the lazy list, so `items` must be the same list whose size was given
        // as the item count.
        val setlist = items[index]
        val songIds = SongIdListHelper.toList(setlist.orderedSongIds)
        // Ids missing from `songMap` are dropped here, so with ids [a, b, c] and no entry for b,
        // only a and c count toward the duration.
        val setlistSongs = songIds.mapNotNull { songId -> songMap[songId] }
        val totalMs = DurationHelper.totalDuration(setlistSongs)
        // The card still receives the full `songIds`, unknown ids included, alongside the total
        // computed from resolved songs only.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
            content = setlistCardContent(
                songIds = songIds,
                setlist = setlist,
                totalMs = totalMs,
                editingSetlistState = editingSetlistState,
                viewModel = viewModel,
                songMap = songMap
            )
        )
    }
}
