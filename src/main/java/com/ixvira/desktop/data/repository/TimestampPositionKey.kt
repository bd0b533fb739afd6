/*
 * Secondary sort key: with order index 1 at 5000 ms and at 2000 ms, the 2000 ms entry sorts first.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.entity.SongTimestampEntity

internal object TimestampPositionKey : (SongTimestampEntity) -> Long {
    override fun invoke(entity: SongTimestampEntity): Long = entity.positionMs
}
