/*
 * Loads every LatencySettings row as a LatencySettingsEntity list, whether the table holds several
 * rows or none.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LatencySettings
import com.ixvira.desktop.data.database.toLatencySettingsEntity
import com.ixvira.desktop.data.entity.LatencySettingsEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * The result order is left to the database.
 */
internal val RefreshLatencySettingsQuery: Transaction.() -> List<LatencySettingsEntity> = {
    LatencySettings.selectAll().map { it.toLatencySettingsEntity() }
}
