/*
 * Turns a local patch entity into a two-key JsonObject that pairs a song title with its
 * patchNumbers value as stored.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonObject
import com.ixvira.desktop.data.entity.LocalPatchEntity

internal object LocalPatchJson : (LocalPatchEntity) -> JsonObject {
    override operator fun invoke(p: LocalPatchEntity): JsonObject = JsonObject().apply {
        addProperty("songTitle", p.songTitle)
        addProperty("patchNumbers", p.patchNumbers)
    }
}
