/*
 * Removes every Lyrics row as a reusable, stateless transaction body.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Lyrics
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteAll

/** Transaction body that deletes all lyrics. */
internal object DeleteAllLyricsTransaction : (Transaction) -> Int {
    /**
     * Yields the number of deleted rows, or 0 if the table was already empty.
     */
    override operator fun invoke(it: Transaction): Int = Lyrics.deleteAll()
}
