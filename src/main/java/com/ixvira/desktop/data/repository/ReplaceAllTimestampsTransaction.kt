package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.replace

/**
 * Bulk import: REPLACE each timestamp row one by one, see
 * [TimestampReplaceAssignments] for how the id is handled.
 * `timestamps` is captured by this instance at construction.
 */
internal class ReplaceAllTimestampsTransaction(
    private val timestamps: List<SongTimestampEntity>
) : (Transaction) -> Unit {

    override fun invoke(transaction: Transaction) {
        // Timestamps with a non-zero id overwrite the stored row with that id; with id 0 the
        // database assigns a new id for each.
        timestamps.forEach { ts ->
            SongTimestamps.replace(TimestampReplaceAssignments(ts))
        }
    }
}
