/*
 * Serializes a performance slot to a JsonObject, and a slot with no assigned setlist yields an
 * object with only slotNumber.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonObject
import com.ixvira.desktop.data.entity.PerformanceSlotEntity

internal object PerformanceSlotJson : (PerformanceSlotEntity) -> JsonObject {
    override operator fun invoke(p: PerformanceSlotEntity): JsonObject = JsonObject().apply {
        addProperty("slotNumber", p.slotNumber)
        if (p.assignedSetlistId != null) addProperty("assignedSetlistId", p.assignedSetlistId)
    }
}
