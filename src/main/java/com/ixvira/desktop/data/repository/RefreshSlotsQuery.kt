/*
 * Loads all PerformanceSlots rows as PerformanceSlotEntity objects in ascending slotNumber order.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.PerformanceSlots
import com.ixvira.desktop.data.database.toPerformanceSlotEntity
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import org.jetbrains.exposed.sql.SortOrder
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Sorting happens in SQL before mapping, so slots stored as 3, 1, 2 come back as 1, 2, 3.
 */
internal val RefreshSlotsQuery: Transaction.() -> List<PerformanceSlotEntity> = {
    PerformanceSlots.selectAll()
        .orderBy(PerformanceSlots.slotNumber to SortOrder.ASC)
        .map { it.toPerformanceSlotEntity() }
}
