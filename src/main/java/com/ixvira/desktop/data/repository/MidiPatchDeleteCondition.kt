/*
 * Builds the WHERE condition that InsertMidiPatchTransaction gives to deleteWhere, so a new patch
 * removes the stored one first.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.MidiPatches
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.and

internal class MidiPatchDeleteCondition(
    private val patch: com.ixvira.desktop.data.entity.MidiPatchEntity
) : (com.ixvira.desktop.data.database.MidiPatches, org.jetbrains.exposed.sql.ISqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(table: com.ixvira.desktop.data.database.MidiPatches, builder: org.jetbrains.exposed.sql.ISqlExpressionBuilder): Op<Boolean> {
        // Both terms must hold, so the same slot under another song, or another slot of this song,
        // is left untouched.
        return (MidiPatches.songTitle eq patch.songTitle) and (MidiPatches.slot eq patch.slot)
    }
}
