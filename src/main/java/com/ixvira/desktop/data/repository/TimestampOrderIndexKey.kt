/*
 * Primary sort key for TimestampsForSongCollector: the timestamp's order index.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.entity.SongTimestampEntity

internal object TimestampOrderIndexKey : (SongTimestampEntity) -> Int {
    override fun invoke(entity: SongTimestampEntity): Int = entity.orderIndex
}
