/*
 * Supplies the column values when InsertTimestampTransaction saves a timestamp whose id is 0,
 * meaning a new row.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.entity.SongTimestampEntity

internal class TimestampInsertAssignments(
    private val timestamp: SongTimestampEntity
) : (SongTimestamps, org.jetbrains.exposed.sql.statements.InsertStatement<kotlin.Number>) -> Unit {
    /**
     * The entity's id is not set, so the row gets the database-generated id, which
     * InsertTimestampTransaction reads back as a Long.
     */
    override fun invoke(table: SongTimestamps, statement: org.jetbrains.exposed.sql.statements.InsertStatement<kotlin.Number>) {
        statement.set(SongTimestamps.songTitle, timestamp.songTitle)
        statement.set(SongTimestamps.positionMs, timestamp.positionMs)
        statement.set(SongTimestamps.name, timestamp.name)
        statement.set(SongTimestamps.orderIndex, timestamp.orderIndex)
    }
}
