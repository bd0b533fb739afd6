/*
 * Exposed table keyed by song title, one row per title, holding optional audio and MIDI URIs with
 * an offset and a volume.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object LocalAudioMappings : Table("local_audio_mappings") {
    val songTitle = text("songTitle")
    val audioUri = text("audioUri").nullable()
    val audioOffsetMs = long("audioOffsetMs").default(0L)
    val localVolume = float("localVolume").default(1f)
    val midiUri = text("midiUri").nullable()
    override val primaryKey = PrimaryKey(songTitle)
}
