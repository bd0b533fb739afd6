/*
 * Fills an Exposed insert statement for one setlist row from the given entity, copying its id,
 * name and ordered song ids.
 */
package com.ixvira.desktop.data.backup

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.statements.InsertStatement

internal class SetlistInsert(
    private val setlist: SetlistEntity,
) : (Setlists, InsertStatement<Number>) -> Unit {
    override fun invoke(insert: Setlists, statement: InsertStatement<Number>) {
        // The id is always written, even when it is 0, unlike MidiPatchInsert, which leaves out an
        // id of 0.
        statement[insert.id] = setlist.id
        statement[insert.name] = setlist.name
        statement[insert.orderedSongIds] = setlist.orderedSongIds
    }
}
