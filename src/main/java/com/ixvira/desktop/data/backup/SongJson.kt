/*
 * Serializes a song entity to a JsonObject in a fixed key order, and detectedBpm is the only key
 * that can be left out, while every other field is written even when it is null.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonObject
import com.ixvira.desktop.data.entity.SongEntity

internal object SongJson : (SongEntity) -> JsonObject {
    override operator fun invoke(s: SongEntity): JsonObject = JsonObject().apply {
        addProperty("id", s.id)
        addProperty("title", s.title)
        addProperty("artist", s.artist)
        // bpm is always written, so the object carries a tempo value even when detectedBpm is
        // absent.
        addProperty("bpm", s.bpm)
        // A song with no detected tempo gets no detectedBpm key at all, not a JSON null.
        if (s.detectedBpm != null) addProperty("detectedBpm", s.detectedBpm)
        addProperty("bpmSource", s.bpmSource)
        addProperty("vocalists", s.vocalists)
        addProperty("durationMs", s.durationMs)
        addProperty("durationSource", s.durationSource)
        addProperty("rootKey", s.rootKey)
        addProperty("transpose", s.transpose)
        addProperty("activeTranspose", s.activeTranspose)
        addProperty("timeSignatureNumerator", s.timeSignatureNumerator)
        addProperty("timeSignatureDenominator", s.timeSignatureDenominator)
        addProperty("subdivision", s.subdivision)
        addProperty("accentPattern", s.accentPattern)
    }
}
