/*
 * Updates the Setlists row matching the entity's id inside an Exposed transaction. SetlistWhere
 * selects the row and SetlistUpdateBody supplies the new values.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.update

internal class SetlistUpdateTransaction(
    private val setlist: SetlistEntity,
) : (Transaction) -> Int {
    override operator fun invoke(transaction: Transaction): Int {
        // Returns how many rows changed, so zero means no setlist had that id.
        return Setlists.update(
            where = SetlistWhere(setlist),
            body = SetlistUpdateBody(setlist),
        )
    }
}
