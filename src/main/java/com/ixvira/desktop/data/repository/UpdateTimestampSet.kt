/*
 * Copies four SongTimestampEntity fields into an Exposed UpdateStatement, forming the SET body of
 * the SongTimestamps update in UpdateTimestampTransaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.statements.UpdateStatement

internal class UpdateTimestampSet(val ts: SongTimestampEntity) : (SongTimestamps, UpdateStatement) -> Unit {
    /**
     * Columns not assigned here, including id, keep their stored values, and id only selects the
     * row.
     */
    override fun invoke(update: SongTimestamps, statement: UpdateStatement) {
        statement[update.songTitle] = ts.songTitle
        statement[update.positionMs] = ts.positionMs
        statement[update.name] = ts.name
        statement[update.orderIndex] = ts.orderIndex
    }
}
