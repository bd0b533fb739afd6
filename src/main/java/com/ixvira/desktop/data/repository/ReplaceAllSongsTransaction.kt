package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.replace

/**
 * Bulk import: REPLACE each song row one by one, see [SongReplaceAssignments].
 *
 * `songs` is captured by this instance at construction.
 */
internal class ReplaceAllSongsTransaction(
    private val songs: List<SongEntity>
) : (Transaction) -> Unit {

    override fun invoke(transaction: Transaction) {
        // Each song is a separate REPLACE; a song whose id is already stored overwrites that row,
        // and an earlier duplicate in the list is lost.
        songs.forEach { song ->
            Songs.replace(SongReplaceAssignments(song))
        }
    }
}
