/*
 * Wraps a flow of timestamp lists so that each list reaches the collector narrowed to one song and
 * sorted, via TimestampsForSongCollector.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.entity.SongTimestampEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TimestampsForSongFlow(
    private val source: Flow<List<SongTimestampEntity>>,
    private val songKey: String,
) : Flow<List<SongTimestampEntity>> {
    override suspend fun collect(collector: FlowCollector<List<SongTimestampEntity>>) {
        // Every collect re-collects source, and a list with no match arrives empty.
        source.collect(TimestampsForSongCollector(collector, songKey))
    }
}
