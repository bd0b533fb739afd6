/*
 * Fetches the LatencySettings row with the given id through LatencySettingsWhere and converts it
 * to an entity.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LatencySettings
import com.ixvira.desktop.data.database.toLatencySettingsEntity
import com.ixvira.desktop.data.entity.LatencySettingsEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal class LatencySettingsQuery(
    private val id: String,
) : (Transaction) -> LatencySettingsEntity? {
    /**
     * Returns null when no row has this id, and also when several do, since singleOrNull does not
     * throw on duplicates.
     */
    override fun invoke(transaction: Transaction): LatencySettingsEntity? =
        LatencySettings.selectAll()
            .where(LatencySettingsWhere(id))
            .singleOrNull()
            ?.toLatencySettingsEntity()
}
