/*
 * Fetches one setlist by id with the SetlistByIdPredicate filter and converts the row to a
 * SetlistEntity.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.database.toSetlistEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Performs `getSetlistById(id)`.
 */
internal class SetlistByIdQuery(private val id: String) : (Transaction) -> SetlistEntity? {
    /**
     * Runs in the current Exposed transaction, and gives null when zero or several rows match.
     */
    override fun invoke(transaction: Transaction): SetlistEntity? = Setlists.selectAll()
        .where(SetlistByIdPredicate(id))
        .singleOrNull()
        ?.toSetlistEntity()
}
