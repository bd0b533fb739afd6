package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.entity.SongTimestampEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps only the timestamps of the song, sorted by order index, then by position.
 */
class TimestampsForSongCollector(
    private val downstream: FlowCollector<List<SongTimestampEntity>>,
    private val songKey: String,
) : FlowCollector<List<SongTimestampEntity>> {
    /**
     * Index 0 at 5000 ms sorts before index 1 at 1000 ms; full ties keep upstream order.
     */
    override suspend fun emit(value: List<SongTimestampEntity>) = downstream.emit(
        value.filter { it.songTitle == songKey }.sortedWith(compareBy(TimestampOrderIndexKey, TimestampPositionKey))
    )
}
