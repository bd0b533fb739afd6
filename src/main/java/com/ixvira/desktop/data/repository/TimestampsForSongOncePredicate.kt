/*
 * Filters SongTimestamps rows to one song by comparing the songTitle column to the key, as
 * TimestampsForSongCollector does in memory.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class TimestampsForSongOncePredicate(private val songKey: String) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(predicate: SqlExpressionBuilder): Op<Boolean> = predicate.run { SongTimestamps.songTitle eq songKey }
}
