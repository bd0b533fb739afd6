/*
 * Links a numbered slot to a setlist id; null means no setlist is assigned.
 */
package com.ixvira.desktop.data.entity

data class PerformanceSlotEntity(
    val slotNumber: Int,
    val assignedSetlistId: String? = null
)
