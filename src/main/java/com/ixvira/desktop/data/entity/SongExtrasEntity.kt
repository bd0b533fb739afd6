/*
 * Holds extra per-song settings matched by song title, not id, repeating the song's fields and
 * adding playback values.
 */
package com.ixvira.desktop.data.entity

/**
 * Playback defaults: zero audio offset, volume and speed both 1f.
 */
data class SongExtrasEntity(
    val songTitle: String,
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
    val audioOffsetMs: Long = 0L,
    val volume: Float = 1f,
    val speed: Float = 1f
)
