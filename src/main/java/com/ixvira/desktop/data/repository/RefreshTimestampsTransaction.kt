/*
 * Reads every song timestamp row inside an Exposed transaction and converts each row to a
 * SongTimestampEntity, returning them as a list.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.database.toSongTimestampEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.SortOrder
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal object RefreshTimestampsTransaction : (Transaction) -> List<SongTimestampEntity> {
    override operator fun invoke(transaction: Transaction): List<SongTimestampEntity> {
        // Rows are sorted by song title, then orderIndex, then positionMs, all ascending. A song's
        // timestamps therefore stay together, and two rows with orderIndex 0 and 1 keep that order
        // whatever their positions.
        return SongTimestamps
            .selectAll()
            .orderBy(
                SongTimestamps.songTitle to SortOrder.ASC,
                SongTimestamps.orderIndex to SortOrder.ASC,
                SongTimestamps.positionMs to SortOrder.ASC,
            )
            .map { it.toSongTimestampEntity() }
    }
}
