/*
 * Serializes a song's extra settings to a JsonObject keyed by songTitle, and writes every field
 * unconditionally, so a null value comes out as a JSON null and not as a missing key.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonObject
import com.ixvira.desktop.data.entity.SongExtrasEntity

internal object SongExtrasJson : (SongExtrasEntity) -> JsonObject {
    override operator fun invoke(e: SongExtrasEntity): JsonObject = JsonObject().apply {
        addProperty("songTitle", e.songTitle)
        addProperty("vocalists", e.vocalists)
        addProperty("durationMs", e.durationMs)
        addProperty("durationSource", e.durationSource)
        addProperty("rootKey", e.rootKey)
        addProperty("transpose", e.transpose)
        addProperty("activeTranspose", e.activeTranspose)
        // Numerator and denominator go out as two separate properties, not as one combined
        // time-signature value.
        addProperty("timeSignatureNumerator", e.timeSignatureNumerator)
        addProperty("timeSignatureDenominator", e.timeSignatureDenominator)
        addProperty("subdivision", e.subdivision)
        addProperty("accentPattern", e.accentPattern)
        addProperty("audioOffsetMs", e.audioOffsetMs)
        addProperty("volume", e.volume)
        addProperty("speed", e.speed)
    }
}
