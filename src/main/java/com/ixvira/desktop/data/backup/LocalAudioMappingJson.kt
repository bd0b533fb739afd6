/*
 * Serializes a local audio mapping to a JsonObject keyed by song title, and leaves out either URI
 * key when its value is null.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonObject
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity

internal object LocalAudioMappingJson : (LocalAudioMappingEntity) -> JsonObject {
    override operator fun invoke(m: LocalAudioMappingEntity): JsonObject = JsonObject().apply {
        addProperty("songTitle", m.songTitle)
        // The null check drops the key entirely, where a bare addProperty would write an explicit
        // JSON null.
        if (m.audioUri != null) addProperty("audioUri", m.audioUri)
        addProperty("audioOffsetMs", m.audioOffsetMs)
        addProperty("localVolume", m.localVolume)
        if (m.midiUri != null) addProperty("midiUri", m.midiUri)
    }
}
