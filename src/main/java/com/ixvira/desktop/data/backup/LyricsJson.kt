/*
 * Maps a lyrics entity to a JsonObject that holds only its song title and its lyrics text.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonObject
import com.ixvira.desktop.data.entity.LyricsEntity

internal object LyricsJson : (LyricsEntity) -> JsonObject {
    override operator fun invoke(l: LyricsEntity): JsonObject = JsonObject().apply {
        addProperty("songTitle", l.songTitle)
        addProperty("lyrics", l.lyrics)
    }
}
