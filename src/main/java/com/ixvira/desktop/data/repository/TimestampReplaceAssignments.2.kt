package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.entity.SongTimestampEntity

/**
 * Writes a timestamp row for a replace, with the caller's id.
 */
internal class TimestampReplaceAssignments(
    private val timestamp: SongTimestampEntity
) : (SongTimestamps, org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) -> Unit {
    /**
     * Used only for a non-zero id. The row with that id is overwritten, or created with it if
     * absent.
     */
    override fun invoke(table: SongTimestamps, statement: org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) {
        statement.set(SongTimestamps.id, timestamp.id)
        statement.set(SongTimestamps.songTitle, timestamp.songTitle)
        statement.set(SongTimestamps.positionMs, timestamp.positionMs)
        statement.set(SongTimestamps.name, timestamp.name)
        statement.set(SongTimestamps.orderIndex, timestamp.orderIndex)
    }
}
