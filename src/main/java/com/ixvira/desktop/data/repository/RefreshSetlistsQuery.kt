/*
 * Loads all Setlists rows as SetlistEntity objects, sorted ascending by name.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.database.toSetlistEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.SortOrder
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Sorting follows the database collation, and setlists with equal names have no fixed order.
 */
internal val RefreshSetlistsQuery: Transaction.() -> List<SetlistEntity> = {
    Setlists.selectAll().orderBy(Setlists.name to SortOrder.ASC).map { it.toSetlistEntity() }
}
