/*
 * Fills a lazy list with one row per shown song and flags a song when its normalized title and
 * artist key is in audioSongTitles.
 */
package com.ixvira.desktop.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey

internal class SongPickerItemsBuilder(
    private val shown: List<SongEntity>,
    private val audioSongTitles: Set<String>,
    private val onPick: (SongEntity) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Lazy list keys must be unique, so shown may not hold two songs with the same id.
        lazyColumn.items(shown, key = { it.id }) { song ->
            val contains = audioSongTitles.contains(normalizedSongKey(song.title, song.artist))
            SongOptionRow(song, contains, false, { onPick(song) })
        }
    }
}
