/*
 * Deletes all MidiPatches rows tied to one song title, matching on songTitle rather than id,
 * inside an Exposed transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.MidiPatches
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

internal class DeleteMidiPatchesForSongTransaction(private val songTitle: String) : (Transaction) -> Int {
    /**
     * Every matching row is removed, and the result counts them, 0 when none match.
     */
    override fun invoke(transaction: Transaction): Int =
        MidiPatches.deleteWhere { MidiPatches.songTitle eq songTitle }
}
