/*
 * Deletes the Setlists row matching the id of the given SetlistEntity, run as a function inside an
 * Exposed transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

internal class DeleteSetlistTransaction(private val setlist: SetlistEntity) : (Transaction) -> Int {
    /**
     * Within the deleteWhere lambda, id is the Setlists table's id column; the result is the row
     * count removed.
     */
    override fun invoke(transaction: Transaction): Int =
        Setlists.deleteWhere { id eq setlist.id }
}
