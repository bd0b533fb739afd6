/*
 * Builds the where condition that limits an ArpPatterns update to the row whose id matches the
 * given entity's id.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import com.ixvira.desktop.data.entity.ArpPatternEntity
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class ArpPatternWhere(
    private val pattern: ArpPatternEntity,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override operator fun invoke(builder: SqlExpressionBuilder): Op<Boolean> {
        return with(builder) { ArpPatterns.id eq pattern.id }
    }
}
