/*
 * Fills an Exposed replace statement with the latency settings entity's id and offset, as the body
 * used by LatencySettingsReplaceTransaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LatencySettings
import com.ixvira.desktop.data.entity.LatencySettingsEntity
import org.jetbrains.exposed.sql.statements.UpdateBuilder

internal class LatencySettingsReplaceBody(
    private val settings: LatencySettingsEntity,
) : (LatencySettings, UpdateBuilder<*>) -> Unit {
    override operator fun invoke(table: LatencySettings, statement: UpdateBuilder<*>) {
        // The id is written so that a row already stored under the same key is replaced rather
        // than joined by another.
        statement[table.id] = settings.id
        statement[table.offsetMs] = settings.offsetMs
    }
}
