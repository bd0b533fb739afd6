/*
 * Saves a latency settings entity with a replace statement inside an Exposed transaction, with
 * LatencySettingsReplaceBody supplying the column values.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LatencySettings
import com.ixvira.desktop.data.entity.LatencySettingsEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.replace
import org.jetbrains.exposed.sql.statements.ReplaceStatement

internal class LatencySettingsReplaceTransaction(
    private val settings: LatencySettingsEntity,
) : (Transaction) -> ReplaceStatement<Long> {
    override operator fun invoke(transaction: Transaction): ReplaceStatement<Long> {
        // A replace removes any row that conflicts on a unique key and inserts the new one, so
        // repeated saves with one id leave a single row.
        return LatencySettings.replace(LatencySettingsReplaceBody(settings))
    }
}
