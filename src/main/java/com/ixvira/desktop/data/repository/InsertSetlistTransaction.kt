/*
 * Saves one SetlistEntity as a function of an Exposed Transaction, so it can be passed as a
 * transaction body.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.replace

internal class InsertSetlistTransaction(
    private val setlist: SetlistEntity
) : (org.jetbrains.exposed.sql.Transaction) -> org.jetbrains.exposed.sql.statements.ReplaceStatement<kotlin.Long> {
    override fun invoke(transaction: org.jetbrains.exposed.sql.Transaction): org.jetbrains.exposed.sql.statements.ReplaceStatement<kotlin.Long> {
        // With replace, saving a setlist whose key already exists overwrites that row rather than
        // adding a duplicate.
        return Setlists.replace(SetlistReplaceAssignments(setlist))
    }
}
