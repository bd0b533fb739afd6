/*
 * Copies one PerformanceSlotEntity into an insert-or-replace statement on PerformanceSlots, used
 * once per slot by ReplaceAllSlotsTransaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.PerformanceSlots
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import org.jetbrains.exposed.sql.statements.UpdateBuilder

/** Writes one performance slot row. */
internal class SlotReplaceAssignments(
    private val slot: PerformanceSlotEntity
) : (PerformanceSlots, UpdateBuilder<*>) -> Unit {

    override fun invoke(table: PerformanceSlots, statement: UpdateBuilder<*>) {
        // Only slotNumber and the assigned setlist id are written, and no separate id column is
        // set.
        statement[table.slotNumber] = slot.slotNumber
        statement[table.assignedSetlistId] = slot.assignedSetlistId
    }
}
