/*
 * Exposed table mapping each integer slot number to an optional setlist id of up to 64 characters.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object PerformanceSlots : Table("performance_slots") {
    val slotNumber          = integer("slotNumber")
    val assignedSetlistId   = varchar("assignedSetlistId", 64).nullable()
    override val primaryKey = PrimaryKey(slotNumber)
}
