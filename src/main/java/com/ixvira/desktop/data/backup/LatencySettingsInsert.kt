/*
 * Fills an Exposed insert statement for one latency settings row, copying its id and offset
 * straight from the given entity.
 */
package com.ixvira.desktop.data.backup

import com.ixvira.desktop.data.database.LatencySettings
import com.ixvira.desktop.data.entity.LatencySettingsEntity
import org.jetbrains.exposed.sql.statements.InsertStatement

internal class LatencySettingsInsert(private val settings: LatencySettingsEntity) : (LatencySettings, InsertStatement<Number>) -> Unit {
    override fun invoke(insert: LatencySettings, statement: InsertStatement<Number>) {
        // The id is written as given, so the stored row keeps the entity's id, and no value is
        // converted or checked.
        statement[insert.id] = settings.id; statement[insert.offsetMs] = settings.offsetMs
    }
}
