/*
 * Clears SongTimestamps for all songs, while DeleteTimestampsForSongTransaction limits the delete
 * to one song.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteAll

/** Transaction body that deletes all song timestamps. */
internal object DeleteAllTimestampsTransaction : (Transaction) -> Int {
    /**
     * Returns how many rows were removed.
     */
    override operator fun invoke(it: Transaction): Int = SongTimestamps.deleteAll()
}
