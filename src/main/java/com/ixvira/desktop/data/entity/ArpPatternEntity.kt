package com.ixvira.desktop.data.entity

import java.util.UUID

/**
 * An arpeggiator pattern bound to a song's patch slot and triggered by an assigned note.
 *
 * `eventsJson` holds the recorded event list.
 */
data class ArpPatternEntity(
    val id: String = UUID.randomUUID().toString(),
    val normalizedSongKey: String,
    val patchSlot: Int,
    /** MIDI note that triggers this arp. */
    val assignedNote: Int,
    val name: String,
    val triggerMode: String = "PLAY_ONCE",
    val holdLoop: Boolean = true,
    val cancelOnRepress: Boolean = true,
    val resumeOnRepress: Boolean = false,
    val enabled: Boolean = true,
    val eventsJson: String,
    val delayRepeats: Int = 0,
    val delayMs: Long = 250,
    val delayFalloff: Float = 0.7f,
    /** Semitones added to each event's note. 0 = no transpose. */
    val transposeSemitones: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
