package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.statements.UpdateBuilder

/**
 * Writes one song timestamp row.
 *
 * The `id` column is only written when [SongTimestampEntity.id] is non-zero;
 * otherwise the database assigns it.
 */
internal class TimestampReplaceAssignments(
    private val ts: SongTimestampEntity
) : (SongTimestamps, UpdateBuilder<*>) -> Unit {

    override fun invoke(table: SongTimestamps, statement: UpdateBuilder<*>) {
        // Id 0 means the database should assign the id. Both branches must write the same four
        // data columns; a column added to only one branch is left at its default for the other
        // kind of row.
        if (ts.id == 0L) {
            // Fresh row: let the database assign the id — don't write it.
            statement[table.songTitle] = ts.songTitle
            statement[table.positionMs] = ts.positionMs
            statement[table.name] = ts.name
            statement[table.orderIndex] = ts.orderIndex
        } else {
            // Existing row: keep the original id.
            statement[table.id] = ts.id
            statement[table.songTitle] = ts.songTitle
            statement[table.positionMs] = ts.positionMs
            statement[table.name] = ts.name
            statement[table.orderIndex] = ts.orderIndex
        }
    }
}
