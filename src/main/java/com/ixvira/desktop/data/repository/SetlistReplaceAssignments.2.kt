package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.entity.SetlistEntity

/**
 * Writes a full setlist row, including its id, for a replace.
 */
internal class SetlistReplaceAssignments(
    private val setlist: SetlistEntity
) : (Setlists, org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) -> Unit {
    override fun invoke(table: Setlists, statement: org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) {
        // The caller's id decides which row is overwritten; no id is generated.
        statement[Setlists.id] = setlist.id
        statement[Setlists.name] = setlist.name
        statement[Setlists.orderedSongIds] = setlist.orderedSongIds
    }
}
