package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.database.toSongTimestampEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.SortOrder
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Loads the timestamps for a single song, ordered by `orderIndex` and then
 * `positionMs`.
 *
 * `songKey` is captured by this instance at construction.
 */
internal class GetTimestampsForSongOnceTransaction(
    private val songKey: String
) : (Transaction) -> List<SongTimestampEntity> {

    /**
     * Rows sharing an orderIndex are ordered by ascending positionMs, so ties come back in a fixed
     * order; no row matching songKey yields an empty list.
     */
    override fun invoke(transaction: Transaction): List<SongTimestampEntity> =
        SongTimestamps.selectAll()
            .where(TimestampsForSongOncePredicate(songKey))
            .orderBy(
                SongTimestamps.orderIndex to SortOrder.ASC,
                SongTimestamps.positionMs to SortOrder.ASC
            )
            .map { it.toSongTimestampEntity() }
}
