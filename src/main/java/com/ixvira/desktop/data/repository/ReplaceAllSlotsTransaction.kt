package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.PerformanceSlots
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.replace

/**
 * Bulk import: REPLACE each slot row one by one.
 *
 * `slots` is captured by this instance at construction.
 */
internal class ReplaceAllSlotsTransaction(
    private val slots: List<PerformanceSlotEntity>
) : (Transaction) -> Unit {

    override fun invoke(transaction: Transaction) {
        // Rows are written in list order, so if two slots share a key the later one wins; an empty
        // list writes nothing.
        slots.forEach { slot ->
            PerformanceSlots.replace(SlotReplaceAssignments(slot))
        }
    }
}
