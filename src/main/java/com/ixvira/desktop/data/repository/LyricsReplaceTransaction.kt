/*
 * Stores a lyrics entity through a replace statement inside an Exposed transaction, taking the
 * column values from LyricsReplaceBody.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Lyrics
import com.ixvira.desktop.data.entity.LyricsEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.replace
import org.jetbrains.exposed.sql.statements.ReplaceStatement

internal class LyricsReplaceTransaction(
    private val lyrics: LyricsEntity,
) : (Transaction) -> ReplaceStatement<Long> {
    override operator fun invoke(transaction: Transaction): ReplaceStatement<Long> {
        // Returns the executed statement itself rather than a row count, unlike the update
        // transactions.
        return Lyrics.replace(LyricsReplaceBody(lyrics))
    }
}
