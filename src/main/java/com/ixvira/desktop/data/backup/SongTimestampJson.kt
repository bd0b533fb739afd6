/*
 * Serializes a song timestamp to a JsonObject holding its id, owning song title, positionMs
 * offset, name and orderIndex, in that order, since JsonObject preserves insertion order.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonObject
import com.ixvira.desktop.data.entity.SongTimestampEntity

internal object SongTimestampJson : (SongTimestampEntity) -> JsonObject {
    override operator fun invoke(ts: SongTimestampEntity): JsonObject = JsonObject().apply {
        addProperty("id", ts.id)
        addProperty("songTitle", ts.songTitle)
        addProperty("positionMs", ts.positionMs)
        addProperty("name", ts.name)
        addProperty("orderIndex", ts.orderIndex)
    }
}
