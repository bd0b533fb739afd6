/*
 * Exposed table of MIDI data kept as text, each row with a slot and a display name.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object MidiPatches : Table("midi_patches") {
    /**
     * The key is generated, so any number of rows may share a title and slot.
     */
    val id = integer("id").autoIncrement()
    val songTitle = text("songTitle")
    val slot = integer("slot")
    val displayName = text("displayName")
    val midiData = text("midiData")
    override val primaryKey = PrimaryKey(id)
}
