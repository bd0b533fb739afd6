/*
 * Reads all Lyrics rows into LyricsEntity objects, one per row, inside the caller's transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Lyrics
import com.ixvira.desktop.data.database.toLyricsEntity
import com.ixvira.desktop.data.entity.LyricsEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * No sorting is applied.
 */
internal val RefreshLyricsQuery: Transaction.() -> List<LyricsEntity> = {
    Lyrics.selectAll().map { it.toLyricsEntity() }
}
