/*
 * Fills an Exposed insert statement for one performance slot row from the given entity, copying
 * its slot number and setlist link.
 */
package com.ixvira.desktop.data.backup

import com.ixvira.desktop.data.database.PerformanceSlots
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import org.jetbrains.exposed.sql.statements.InsertStatement

internal class PerformanceSlotInsert(
    private val performanceSlot: PerformanceSlotEntity,
) : (PerformanceSlots, InsertStatement<Number>) -> Unit {
    override fun invoke(insert: PerformanceSlots, statement: InsertStatement<Number>) {
        statement[insert.slotNumber] = performanceSlot.slotNumber
        // Only these two columns are written, and the setlist id is copied unchanged, null
        // included, so an unassigned slot stays unassigned.
        statement[insert.assignedSetlistId] = performanceSlot.assignedSetlistId
    }
}
