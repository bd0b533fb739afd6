/*
 * Builds the filter that selects performance slots by their slot number.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.PerformanceSlots
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class SlotPredicate(private val slotNumber: Int) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(predicate: SqlExpressionBuilder): Op<Boolean> = predicate.run {
        // The match is exact, so slot 3 matches only rows storing 3.
        PerformanceSlots.slotNumber eq slotNumber
    }
}
