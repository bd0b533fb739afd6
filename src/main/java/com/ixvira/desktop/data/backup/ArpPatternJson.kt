/*
 * Converts an arpeggiator pattern entity into a Gson JsonObject for backups, with one property per
 * field in a fixed key order, because JsonObject keeps keys in the order they were added.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonObject
import com.ixvira.desktop.data.entity.ArpPatternEntity

internal object ArpPatternJson : (ArpPatternEntity) -> JsonObject {
    /**
     * No property here is guarded by a null check, and Gson's addProperty writes a null value as
     * an explicit JSON null instead of leaving the key out.
     */
    override operator fun invoke(a: ArpPatternEntity): JsonObject = JsonObject().apply {
        addProperty("id", a.id)
        addProperty("songTitle", a.normalizedSongKey)
        // The songTitle key holds the entity's normalizedSongKey value, not a field named
        // songTitle.
        addProperty("patchSlot", a.patchSlot)
        addProperty("name", a.name)
        addProperty("eventsJson", a.eventsJson)
        addProperty("totalDurationMs", 0L)
        addProperty("triggerMode", a.triggerMode)
        addProperty("assignedNote", a.assignedNote)
        addProperty("cancelOnRepress", a.cancelOnRepress)
        addProperty("resumeOnRepress", a.resumeOnRepress)
        addProperty("holdLoop", a.holdLoop)
        addProperty("enabled", a.enabled)
        addProperty("delayRepeats", a.delayRepeats)
        addProperty("delayMs", a.delayMs)
        addProperty("delayFalloff", a.delayFalloff)
        addProperty("transposeSemitones", a.transposeSemitones)
        addProperty("createdAt", a.createdAt)
    }
}
