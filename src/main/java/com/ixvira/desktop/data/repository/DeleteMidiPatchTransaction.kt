/*
 * Deletes the MidiPatches row whose id equals patchId, as a function meant to run inside an
 * Exposed transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.MidiPatches
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

internal class DeleteMidiPatchTransaction(private val patchId: Int) : (Transaction) -> Int {
    /**
     * Returns the deleted row count, 0 when no row has that id.
     */
    override fun invoke(transaction: Transaction): Int =
        MidiPatches.deleteWhere { MidiPatches.id eq patchId }
}
