package com.ixvira.desktop.data.entity

/**
 * Saved timestamp for a song. Multiple timestamps can exist per song title.
 */
data class SongTimestampEntity(
    val id: Long = 0,
    val songTitle: String,
    val positionMs: Long,
    val name: String,
    val orderIndex: Int = 0
)
