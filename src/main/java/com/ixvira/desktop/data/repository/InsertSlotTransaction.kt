/*
 * Saves one PerformanceSlotEntity as a function of an Exposed Transaction, to be run as the body
 * of a transaction block.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.PerformanceSlots
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import org.jetbrains.exposed.sql.replace

internal class InsertSlotTransaction(
    private val slot: PerformanceSlotEntity
) : (org.jetbrains.exposed.sql.Transaction) -> org.jetbrains.exposed.sql.statements.ReplaceStatement<kotlin.Long> {
    override fun invoke(transaction: org.jetbrains.exposed.sql.Transaction): org.jetbrains.exposed.sql.statements.ReplaceStatement<kotlin.Long> {
        // replace acts as an upsert, so a row sharing the slot's unique key is swapped for this
        // one.
        return PerformanceSlots.replace(SlotReplaceAssignments(slot))
    }
}
