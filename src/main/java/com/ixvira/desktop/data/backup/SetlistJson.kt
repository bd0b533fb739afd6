/*
 * Builds a setlist's backup JsonObject from its id, name and orderedSongIds, passing each value
 * through unchanged.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonObject
import com.ixvira.desktop.data.entity.SetlistEntity

internal object SetlistJson : (SetlistEntity) -> JsonObject {
    override operator fun invoke(s: SetlistEntity): JsonObject = JsonObject().apply {
        addProperty("id", s.id)
        addProperty("name", s.name)
        addProperty("orderedSongIds", s.orderedSongIds)
        addProperty("audioSourceSongIds", "")
    }
}
