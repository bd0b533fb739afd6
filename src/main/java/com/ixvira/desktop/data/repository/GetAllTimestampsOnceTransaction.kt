/*
 * Reads all SongTimestamps rows in one query and converts each to a SongTimestampEntity, as a
 * stateless singleton run inside a transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.database.toSongTimestampEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal object GetAllTimestampsOnceTransaction : (Transaction) -> List<SongTimestampEntity> {
    /**
     * The whole result set is mapped into a list before returning, so an empty table yields an
     * empty list.
     */
    override fun invoke(transaction: Transaction): List<SongTimestampEntity> =
        SongTimestamps.selectAll().map { it.toSongTimestampEntity() }
}
