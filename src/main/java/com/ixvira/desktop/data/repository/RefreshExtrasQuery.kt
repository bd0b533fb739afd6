/*
 * Reads all SongExtras rows and maps each to a SongExtrasEntity, returned as one list.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import com.ixvira.desktop.data.database.toSongExtrasEntity
import com.ixvira.desktop.data.entity.SongExtrasEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Call it with a Transaction receiver, and expect the rows to come back unsorted.
 */
internal val RefreshExtrasQuery: Transaction.() -> List<SongExtrasEntity> = {
    SongExtras.selectAll().map { it.toSongExtrasEntity() }
}
