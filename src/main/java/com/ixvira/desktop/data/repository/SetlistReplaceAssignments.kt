package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.statements.UpdateBuilder

/**
 * Writes one setlist row. `id` is set explicitly like `name` and
 * `orderedSongIds`.
 */
internal class SetlistReplaceAssignments(
    private val setlist: SetlistEntity
) : (Setlists, UpdateBuilder<*>) -> Unit {

    override fun invoke(table: Setlists, statement: UpdateBuilder<*>) {
        // Writing the id lets REPLACE hit the stored row with the same key, so re-importing
        // overwrites rather than duplicates.
        statement[table.id] = setlist.id
        statement[table.name] = setlist.name
        statement[table.orderedSongIds] = setlist.orderedSongIds
    }
}
