/*
 * Fills an Exposed insert statement for one MIDI patch row from the given entity, copying the song
 * title, slot, display name and MIDI data.
 */
package com.ixvira.desktop.data.backup

import com.ixvira.desktop.data.database.MidiPatches
import com.ixvira.desktop.data.entity.MidiPatchEntity
import org.jetbrains.exposed.sql.statements.InsertStatement

internal class MidiPatchInsert(private val patch: MidiPatchEntity) : (MidiPatches, InsertStatement<Number>) -> Unit {
    override fun invoke(insert: MidiPatches, statement: InsertStatement<Number>) {
        // An id of 0 counts as unset and the column is left out of the insert; a patch with id 7
        // is written with 7, one with id 0 gets no id value from this statement.
        if (patch.id != 0) statement[insert.id] = patch.id
        statement[insert.songTitle] = patch.songTitle
        statement[insert.slot] = patch.slot
        statement[insert.displayName] = patch.displayName
        statement[insert.midiData] = patch.midiData
    }
}
