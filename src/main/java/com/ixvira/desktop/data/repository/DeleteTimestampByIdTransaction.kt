/*
 * Deletes the SongTimestamps row whose id equals the given Long, as a function meant to run inside
 * an Exposed transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

internal class DeleteTimestampByIdTransaction(private val timestampId: Long) : (Transaction) -> Int {
    /**
     * Returns the number of rows removed, 0 when no timestamp has that id.
     */
    override fun invoke(transaction: Transaction): Int =
        SongTimestamps.deleteWhere { SongTimestamps.id eq timestampId }
}
