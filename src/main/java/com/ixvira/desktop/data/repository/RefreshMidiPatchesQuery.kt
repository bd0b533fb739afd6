/*
 * Loads every MidiPatches row and converts each into a MidiPatchEntity in one unsorted query.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.MidiPatches
import com.ixvira.desktop.data.database.toMidiPatchEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Must be invoked with a Transaction receiver.
 */
internal val RefreshMidiPatchesQuery: Transaction.() -> List<MidiPatchEntity> = {
    MidiPatches.selectAll().map { it.toMidiPatchEntity() }
}
