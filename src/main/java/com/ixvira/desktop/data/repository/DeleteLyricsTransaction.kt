/*
 * Deletes every Lyrics row whose songTitle equals the given title, as a function run against an
 * active Exposed transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Lyrics
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

internal class DeleteLyricsTransaction(private val songTitle: String) : (Transaction) -> Int {
    /**
     * Returns how many rows were removed, 0 when no title matches.
     */
    override fun invoke(transaction: Transaction): Int =
        Lyrics.deleteWhere { Lyrics.songTitle eq songTitle }
}
