/*
 * Supplies the condition that DeleteTimestampsForSongTransaction hands to deleteWhere on
 * SongTimestamps.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import org.jetbrains.exposed.sql.ISqlExpressionBuilder
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq

/** Delete condition matching the timestamps of one song. */
internal class TimestampsForSongWhere(private val songKey: String) : (SongTimestamps, ISqlExpressionBuilder) -> Op<Boolean> {
    /**
     * The stored songKey is compared with the songTitle column, so callers must pass the value
     * held in that column; both arguments are ignored.
     */
    override operator fun invoke(
        s: SongTimestamps,
        it: ISqlExpressionBuilder,
    ): Op<Boolean> = SongTimestamps.songTitle eq songKey
}
