/*
 * Copies a setlist entity's name and ordered song ids into an update statement.
 * SetlistUpdateTransaction uses it with SetlistWhere to overwrite one setlist row.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.statements.UpdateStatement

internal class SetlistUpdateBody(
    private val setlist: SetlistEntity,
) : (Setlists, UpdateStatement) -> Unit {
    override operator fun invoke(table: Setlists, statement: UpdateStatement) {
        statement[table.name] = setlist.name
        statement[table.orderedSongIds] = setlist.orderedSongIds
    }
}
