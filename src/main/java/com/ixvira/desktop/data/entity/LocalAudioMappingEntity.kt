/*
 * Links a song title to optional audio and MIDI URIs, plus an audio offset and volume.
 */
package com.ixvira.desktop.data.entity

data class LocalAudioMappingEntity(
    val songTitle: String,
    val audioUri: String? = null,
    val audioOffsetMs: Long = 0L,
    val localVolume: Float = 1.0f,
    val midiUri: String? = null
)
