/*
 * Fetches a single song by id through SongByIdPredicate and returns it as a SongEntity, or null.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.database.toSongEntity
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal class SongByIdQuery(private val id: String) : (Transaction) -> SongEntity? {
    /**
     * Several rows with the same id also give null.
     */
    override fun invoke(transaction: Transaction): SongEntity? = Songs.selectAll()
        .where(SongByIdPredicate(id))
        .singleOrNull()
        ?.toSongEntity()
}
