package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.replace

/**
 * Bulk import: REPLACE each setlist row one by one.
 *
 * `setlists` is captured by this instance at construction.
 */
internal class ReplaceAllSetlistsTransaction(
    private val setlists: List<SetlistEntity>
) : (Transaction) -> Unit {

    override fun invoke(transaction: Transaction) {
        // One REPLACE per row inside the given transaction; an empty list writes nothing, and
        // stored rows absent from the list stay.
        setlists.forEach { setlist ->
            Setlists.replace(SetlistReplaceAssignments(setlist))
        }
    }
}
