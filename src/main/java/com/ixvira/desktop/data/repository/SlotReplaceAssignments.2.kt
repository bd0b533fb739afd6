package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.PerformanceSlots
import com.ixvira.desktop.data.entity.PerformanceSlotEntity

/**
 * Writes a performance slot row for a replace; only these two columns are set.
 */
internal class SlotReplaceAssignments(
    private val slot: PerformanceSlotEntity
) : (PerformanceSlots, org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) -> Unit {
    override fun invoke(table: PerformanceSlots, statement: org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) {
        statement[PerformanceSlots.slotNumber] = slot.slotNumber
        // A slot row is written even when it is assigned no setlist.
        statement[PerformanceSlots.assignedSetlistId] = slot.assignedSetlistId
    }
}
