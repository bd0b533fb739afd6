/*
 * Loads every Songs row as a SongEntity, sorted ascending by title.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.database.toSongEntity
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.SortOrder
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Title order follows the database collation, and songs that share a title have no fixed order.
 */
internal val RefreshSongsQuery: Transaction.() -> List<SongEntity> = {
    Songs.selectAll().orderBy(Songs.title to SortOrder.ASC).map { it.toSongEntity() }
}
