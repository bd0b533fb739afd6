/*
 * Declares the arp_patterns table through Exposed. Each row ties a named arp pattern to a song
 * key, a patch slot and a note, and toArpPatternEntity reads rows back. The column defaults let an
 * insert leave out the trigger, loop, repress, delay and transpose settings.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object ArpPatterns : Table("arp_patterns") {
    val id = varchar("id", 36)
    val normalizedSongKey = varchar("normalized_song_key", 512)
    val patchSlot = integer("patch_slot")
    val assignedNote = integer("assigned_note")
    val name = varchar("name", 256)
    val triggerMode = varchar("trigger_mode", 16).default("PLAY_ONCE")
    val holdLoop = bool("hold_loop").default(true)
    val cancelOnRepress = bool("cancel_on_repress").default(true)
    val resumeOnRepress = bool("resume_on_repress").default(false)
    val enabled = bool("enabled").default(true)
    val eventsJson = text("events_json")
    val delayRepeats = integer("delay_repeats").default(0)
    val delayMs = long("delay_ms").default(250L)
    val delayFalloff = float("delay_falloff").default(0.70f)
    val transposeSemitones = integer("transpose_semitones").default(0)
    val createdAt = long("created_at")

    override val primaryKey = PrimaryKey(id)

    init {
        // The index is not unique, so several patterns may share one song key and patch slot.
        index(false, normalizedSongKey, patchSlot)
    }
}
