/*
 * Copies one LocalAudioMappingEntity into an insert-or-replace statement on LocalAudioMappings, as
 * passed to replace by InsertAudioMappingTransaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalAudioMappings
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import org.jetbrains.exposed.sql.statements.UpdateBuilder

/** Writes one audio-mapping row. */
internal class AudioMappingReplaceAssignments(
    private val mapping: LocalAudioMappingEntity
) : (LocalAudioMappings, UpdateBuilder<*>) -> Unit {

    override fun invoke(table: LocalAudioMappings, statement: UpdateBuilder<*>) {
        // No id column is set here, unlike the song and pattern writers, and only these five
        // columns get values.
        statement[table.songTitle] = mapping.songTitle
        statement[table.audioUri] = mapping.audioUri
        statement[table.audioOffsetMs] = mapping.audioOffsetMs
        statement[table.localVolume] = mapping.localVolume
        statement[table.midiUri] = mapping.midiUri
    }
}
