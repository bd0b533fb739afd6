/*
 * Reads the performance slot with a given number through SlotPredicate and maps it to a
 * PerformanceSlotEntity.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.PerformanceSlots
import com.ixvira.desktop.data.database.toPerformanceSlotEntity
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Performs `getSlot(slotNumber)`.
 */
internal class SlotQuery(private val slotNumber: Int) : (Transaction) -> PerformanceSlotEntity? {
    /**
     * Null when no slot has that number, and also when two rows share it, because singleOrNull
     * does not throw.
     */
    override fun invoke(transaction: Transaction): PerformanceSlotEntity? = PerformanceSlots.selectAll()
        .where(SlotPredicate(slotNumber))
        .singleOrNull()
        ?.toPerformanceSlotEntity()
}
