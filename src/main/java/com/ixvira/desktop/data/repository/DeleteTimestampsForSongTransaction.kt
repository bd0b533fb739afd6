package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

/** Transaction body that deletes the timestamps of one song. */
internal class DeleteTimestampsForSongTransaction(private val songKey: String) : (Transaction) -> Int {
    /**
     * Returns how many timestamp rows matched this song. A key that matches nothing gives 0.
     */
    override operator fun invoke(it: Transaction): Int = SongTimestamps.deleteWhere(op = TimestampsForSongWhere(songKey))
}
