package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.MidiPatches
import org.jetbrains.exposed.sql.deleteWhere
import org.jetbrains.exposed.sql.insert

/**
 * Saves a patch so that each song and slot keeps a single row.
 */
internal class InsertMidiPatchTransaction(
    private val patch: com.ixvira.desktop.data.entity.MidiPatchEntity
) : (org.jetbrains.exposed.sql.Transaction) -> org.jetbrains.exposed.sql.statements.InsertStatement<kotlin.Number> {
    /**
     * Delete and insert run in one transaction; if the insert fails, the delete is rolled back
     * too.
     */
    override fun invoke(transaction: org.jetbrains.exposed.sql.Transaction): org.jetbrains.exposed.sql.statements.InsertStatement<kotlin.Number> {
        // Drop any existing patch for the same song and slot before inserting the new one
        MidiPatches.deleteWhere(null, null, MidiPatchDeleteCondition(patch))
        // The delete has no limit or offset, so every matching row is gone first.
        return MidiPatches.insert(MidiPatchInsertAssignments(patch))
    }
}
