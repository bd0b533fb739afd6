/*
 * Reads one song's Lyrics row through LyricsWhere and maps it to an entity, returning null when
 * the title has no row or more than one.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Lyrics
import com.ixvira.desktop.data.database.toLyricsEntity
import com.ixvira.desktop.data.entity.LyricsEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal class LyricsQuery(
    private val songTitle: String,
) : (Transaction) -> LyricsEntity? {
    override fun invoke(transaction: Transaction): LyricsEntity? =
        Lyrics.selectAll()
            .where(LyricsWhere(songTitle))
            .singleOrNull()
            ?.toLyricsEntity()
}
