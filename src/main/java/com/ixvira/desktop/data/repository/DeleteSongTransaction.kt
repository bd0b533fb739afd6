/*
 * Deletes the Songs row whose id matches the given SongEntity, as a function run within an Exposed
 * transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

internal class DeleteSongTransaction(private val song: SongEntity) : (Transaction) -> Int {
    /**
     * Only the entity's id is read; the return is the number of deleted rows, 0 when none match.
     */
    override fun invoke(transaction: Transaction): Int =
        Songs.deleteWhere { id eq song.id }
}
