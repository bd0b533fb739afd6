/*
 * Fills an Exposed insert statement for one performance slot that has the given slot number and no
 * setlist.
 */
package com.ixvira.desktop.data.backup

import com.ixvira.desktop.data.database.PerformanceSlots
import org.jetbrains.exposed.sql.statements.InsertStatement

internal class EmptyPerformanceSlotInsert(private val slotNumber: Int) : (PerformanceSlots, InsertStatement<Number>) -> Unit {
    override fun invoke(insert: PerformanceSlots, statement: InsertStatement<Number>) {
        statement[insert.slotNumber] = slotNumber
        // The setlist column is written as null explicitly, so the new slot starts unassigned.
        statement[insert.assignedSetlistId] = null
    }
}
