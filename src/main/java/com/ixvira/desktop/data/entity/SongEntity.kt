/*
 * Holds one song's record; every field but title has a default, so a title alone builds one.
 */
package com.ixvira.desktop.data.entity

import java.util.UUID

/**
 * id defaults to a fresh random UUID string per instance; copy() keeps the existing id.
 */
data class SongEntity(
    val id: String = UUID.randomUUID().toString(),

    val title: String,
    val artist: String = "",
    val bpm: Int = 0,
    val detectedBpm: Int? = null,
    val bpmSource: String = "manual",
    val vocalists: String = "",
    val durationMs: Long = 0L,
    val durationSource: String = "manual",
    val rootKey: String = "",
    val transpose: Int = 0,
    val activeTranspose: Boolean = false,
    val timeSignatureNumerator: Int = 4,
    val timeSignatureDenominator: Int = 4,
    val subdivision: Int = 1,
    val accentPattern: String = "",
)
