/*
 * Loads every MidiPatches row for one song title through MidiPatchesForSongWhere and maps each row
 * to an entity.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.MidiPatches
import com.ixvira.desktop.data.database.toMidiPatchEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal class MidiPatchesForSongQuery(
    private val songTitle: String,
) : (Transaction) -> List<MidiPatchEntity> {
    /**
     * Unlike the arp pattern query, no orderBy is applied, so callers must not rely on list order;
     * an unknown title yields an empty list.
     */
    override fun invoke(transaction: Transaction): List<MidiPatchEntity> =
        MidiPatches.selectAll()
            .where(MidiPatchesForSongWhere(songTitle))
            .map { it.toMidiPatchEntity() }
}
