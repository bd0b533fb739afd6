/*
 * Copies an arp pattern entity's values into an Exposed update statement, one column at a time.
 * ArpPatternUpdateTransaction passes it to ArpPatterns.update as the body, together with
 * ArpPatternWhere.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import com.ixvira.desktop.data.entity.ArpPatternEntity
import org.jetbrains.exposed.sql.statements.UpdateStatement

internal class ArpPatternUpdateBody(
    private val pattern: ArpPatternEntity,
) : (ArpPatterns, UpdateStatement) -> Unit {
    override operator fun invoke(table: ArpPatterns, statement: UpdateStatement) {
        // The id column is not written here because the where clause matches the row by id. The
        // key stays unchanged, and each column set below is overwritten with the entity's value.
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
        // createdAt is overwritten with whatever the entity carries, so callers must pass the
        // stored creation time to keep it.
        statement[table.createdAt] = pattern.createdAt
    }
}
