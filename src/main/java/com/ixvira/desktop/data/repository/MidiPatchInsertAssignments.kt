/*
 * Fills an Exposed insert for MidiPatches from one MidiPatchEntity; InsertMidiPatchTransaction
 * runs it right after deleting any row with the same song title and slot.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.MidiPatches

internal class MidiPatchInsertAssignments(
    private val patch: com.ixvira.desktop.data.entity.MidiPatchEntity
) : (com.ixvira.desktop.data.database.MidiPatches, org.jetbrains.exposed.sql.statements.InsertStatement<kotlin.Number>) -> Unit {
    override fun invoke(table: com.ixvira.desktop.data.database.MidiPatches, statement: org.jetbrains.exposed.sql.statements.InsertStatement<kotlin.Number>) {
        // These first two columns are the pair the delete condition matches on, so both classes
        // must keep using the same key columns.
        statement.set(MidiPatches.songTitle, patch.songTitle)
        statement.set(MidiPatches.slot, patch.slot)
        statement.set(MidiPatches.displayName, patch.displayName)
        statement.set(MidiPatches.midiData, patch.midiData)
    }
}
