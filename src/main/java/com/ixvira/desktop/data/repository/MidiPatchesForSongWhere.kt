/*
 * Builds the condition that MidiPatches.songTitle equals the given title, which selects all of
 * that song's patches for MidiPatchesForSongQuery.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.MidiPatches
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class MidiPatchesForSongWhere(
    private val songTitle: String,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(builder: SqlExpressionBuilder): Op<Boolean> =
        with(builder) { MidiPatches.songTitle eq songTitle }
}
