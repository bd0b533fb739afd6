/*
 * Loads every song whose id appears in the given list and maps each row to a SongEntity.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.database.toSongEntity
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal class SongsByIdsQuery(private val ids: List<String>) : (Transaction) -> List<SongEntity> {
    /**
     * Rows come back in database order, not list order, and ids without a row are skipped.
     */
    override fun invoke(transaction: Transaction): List<SongEntity> = Songs.selectAll()
        .where(SongsByIdsPredicate(ids))
        .map { it.toSongEntity() }
}
