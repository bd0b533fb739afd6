/*
 * Copies the fields of one ArpPatternEntity into the matching ArpPatterns columns of an
 * insert-or-replace statement. InsertArpPatternTransaction passes an instance to
 * ArpPatterns.replace, which calls invoke with the table and the statement being built.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import com.ixvira.desktop.data.entity.ArpPatternEntity
import org.jetbrains.exposed.sql.statements.UpdateBuilder

/** Writes one arpeggiator pattern row. */
internal class ArpPatternReplaceAssignments(
    private val pattern: ArpPatternEntity
) : (ArpPatterns, UpdateBuilder<*>) -> Unit {

    override fun invoke(table: ArpPatterns, statement: UpdateBuilder<*>) {
        // Unlike TimestampReplaceAssignments, the id is always written here, even when it is zero.
        statement[table.id] = pattern.id
        statement[table.normalizedSongKey] = pattern.normalizedSongKey
        statement[table.patchSlot] = pattern.patchSlot
        statement[table.assignedNote] = pattern.assignedNote
        statement[table.name] = pattern.name
        statement[table.triggerMode] = pattern.triggerMode
        statement[table.holdLoop] = pattern.holdLoop
        statement[table.cancelOnRepress] = pattern.cancelOnRepress
        statement[table.resumeOnRepress] = pattern.resumeOnRepress
        statement[table.enabled] = pattern.enabled
        statement[table.eventsJson] = pattern.eventsJson
        statement[table.delayRepeats] = pattern.delayRepeats
        statement[table.delayMs] = pattern.delayMs
        statement[table.delayFalloff] = pattern.delayFalloff
        statement[table.transposeSemitones] = pattern.transposeSemitones
        // createdAt comes from the entity, so the stored creation time is whatever the caller
        // supplies.
        statement[table.createdAt] = pattern.createdAt
    }
}
