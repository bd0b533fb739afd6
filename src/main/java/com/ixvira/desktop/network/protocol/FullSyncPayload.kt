package com.ixvira.desktop.network.protocol

import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity

/**
 * Full state snapshot.
 */
data class FullSyncPayload(
    val songs: List<SongEntity> = emptyList(),
    val setlists: List<SetlistEntity>,
    val slots: List<PerformanceSlotEntity>,
    val sessionState: SessionState,
    val timestamps: List<SongTimestampEntity> = emptyList(),
)
