/*
 * Builds the condition matching LatencySettings rows whose id column equals the stored id string,
 * which LatencySettingsQuery applies.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LatencySettings
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class LatencySettingsWhere(
    private val id: String,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(builder: SqlExpressionBuilder): Op<Boolean> =
        with(builder) { LatencySettings.id eq id }
}
