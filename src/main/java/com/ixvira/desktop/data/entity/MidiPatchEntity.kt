/*
 * Stores a named MIDI patch, held as a string, for one numbered slot of a song.
 */
package com.ixvira.desktop.data.entity

data class MidiPatchEntity(
    val id: Int = 0,

    val songTitle: String,

    val slot: Int,

    val displayName: String,

    val midiData: String
)
