/*
 * Deletes every row of Songs as a stateless transaction body.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteAll

/** Transaction body that deletes all songs. */
internal object DeleteAllSongsTransaction : (Transaction) -> Int {
    /**
     * Gives the number of removed rows, or 0 for an empty table.
     */
    override operator fun invoke(it: Transaction): Int = Songs.deleteAll()
}
