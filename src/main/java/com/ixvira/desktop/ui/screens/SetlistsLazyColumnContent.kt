/*
 * Fills a lazy list with one item per setlist, using a single snapshot of `setlistsState`. Key,
 * content type and content all index into that snapshot, so each index refers to the same setlist
 * throughout.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.viewmodel.DesktopViewModel

/**
 * Lambda that represents the LazyColumn content for SetlistsScreen.
 */
internal fun SetlistsLazyColumnContent(
    setlistsState: State<List<SetlistEntity>>,
    songMap: Map<String, SongEntity>,
    editingSetlistState: MutableState<SetlistEntity?>,
    viewModel: DesktopViewModel
): LazyListScope.() -> Unit = {
    val lazyColumn = this
    run {
        // The list is read once and shared by the key, content type and content, so all three
        // index the same snapshot.
        val setlists = setlistsState.value
        // Compose requires distinct keys in one lazy list, so `SetlistIdFn` must give a unique
        // value per setlist.
        val itemKey: (SetlistEntity) -> Any = SetlistIdFn
        // Default content type of the items DSL: no content type.
        val contentType: (SetlistEntity) -> Any? = { null }
        // `count` equals the snapshot size, so each index passed back stays within 0 until size.
        lazyColumn.items(
            count = setlists.size,
            key = SetlistItemKey(itemKey, setlists),
            contentType = SetlistItemContentType(contentType, setlists),
            itemContent = SetlistItemContent(setlists, songMap, editingSetlistState, viewModel)
        )
    }
}
