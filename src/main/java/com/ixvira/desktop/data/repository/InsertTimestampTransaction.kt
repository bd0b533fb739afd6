package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.insert
import org.jetbrains.exposed.sql.replace

/**
 * Saves one timestamp and returns the id of the row written.
 */
internal class InsertTimestampTransaction(
    private val timestamp: SongTimestampEntity
) : (org.jetbrains.exposed.sql.Transaction) -> kotlin.Long {
    override fun invoke(transaction: org.jetbrains.exposed.sql.Transaction): kotlin.Long {
        // A non-zero id overwrites the stored row; zero means a new row with a generated id
        if (timestamp.id != 0L) {
            SongTimestamps.replace(TimestampReplaceAssignments(timestamp))
            return timestamp.id
        } else {
            // The generated id is read back from the insert, so the caller can keep the stored
            // row's id.
            return SongTimestamps.insert(TimestampInsertAssignments(timestamp)).get(SongTimestamps.id).toLong()
        }
    }
}
