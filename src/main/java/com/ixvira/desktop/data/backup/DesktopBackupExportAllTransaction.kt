/*
 * Copies the whole desktop database into caller-owned Gson objects during one Exposed transaction.
 * The class is itself a (Transaction) -> Unit, so it can be passed as a transaction block. Each
 * table is read in full with selectAll, each row is mapped to its entity, and the list is
 * serialized through backupManager.jsonArray with the matching serializer object. Nothing is
 * returned: latency offsets go into settings, MIDI patches into desktopMidiPatches, and every
 * other table into data under its own key.
 */
package com.ixvira.desktop.data.backup

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixvira.desktop.data.database.ArpPatterns
import com.ixvira.desktop.data.database.LatencySettings
import com.ixvira.desktop.data.database.LocalAudioMappings
import com.ixvira.desktop.data.database.LocalPatches
import com.ixvira.desktop.data.database.Lyrics
import com.ixvira.desktop.data.database.MidiPatches
import com.ixvira.desktop.data.database.PerformanceSlots
import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.database.SongExtras
import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.database.toArpPatternEntity
import com.ixvira.desktop.data.database.toLocalAudioMappingEntity
import com.ixvira.desktop.data.database.toLocalPatchEntity
import com.ixvira.desktop.data.database.toLyricsEntity
import com.ixvira.desktop.data.database.toMidiPatchEntity
import com.ixvira.desktop.data.database.toPerformanceSlotEntity
import com.ixvira.desktop.data.database.toSetlistEntity
import com.ixvira.desktop.data.database.toSongEntity
import com.ixvira.desktop.data.database.toSongExtrasEntity
import com.ixvira.desktop.data.database.toSongTimestampEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * The three JSON arguments are output targets that the caller creates and this class only fills,
 * so their contents are complete only after invoke returns.
 */
internal class DesktopBackupExportAllTransaction(
    private val data: JsonObject,
    private val backupManager: DesktopBackupManager,
    private val settings: JsonObject,
    private val desktopMidiPatches: JsonArray,
) : (Transaction) -> Unit {
    override fun invoke(transaction: Transaction) {
        // Each latency row becomes one property of settings, named by its id, with the offset in
        // ms as the value; Gson replaces a property of the same name, so a later row with a
        // repeated id overwrites the earlier one.
        LatencySettings.selectAll().forEach { row ->
            settings.addProperty(row[LatencySettings.id], row[LatencySettings.offsetMs])
        }

        // An empty table gives an empty list, which is still passed to jsonArray and added under
        // its key.
        val songs = Songs.selectAll().map { row -> row.toSongEntity() }
        data.add("songs", backupManager.jsonArray(songs, SongJson))

        val setlists = Setlists.selectAll().map { row -> row.toSetlistEntity() }
        data.add("setlists", backupManager.jsonArray(setlists, SetlistJson))

        val performanceSlots = PerformanceSlots.selectAll().map { row -> row.toPerformanceSlotEntity() }
        data.add("performanceSlots", backupManager.jsonArray(performanceSlots, PerformanceSlotJson))

        val audioMappings = LocalAudioMappings.selectAll().map { row -> row.toLocalAudioMappingEntity() }
        data.add("audioMappings", backupManager.jsonArray(audioMappings, LocalAudioMappingJson))

        val songExtras = SongExtras.selectAll().map { row -> row.toSongExtrasEntity() }
        data.add("songExtras", backupManager.jsonArray(songExtras, SongExtrasJson))

        val localPatches = LocalPatches.selectAll().map { row -> row.toLocalPatchEntity() }
        data.add("localPatches", backupManager.jsonArray(localPatches, LocalPatchJson))

        val lyrics = Lyrics.selectAll().map { row -> row.toLyricsEntity() }
        data.add("lyrics", backupManager.jsonArray(lyrics, LyricsJson))

        val arpPatterns = ArpPatterns.selectAll().map { row -> row.toArpPatternEntity() }
        data.add("arpPatterns", backupManager.jsonArray(arpPatterns, ArpPatternJson))

        val timestamps = SongTimestamps.selectAll().map { row -> row.toSongTimestampEntity() }
        data.add("timestamps", backupManager.jsonArray(timestamps, SongTimestampJson))

        // MIDI patches skip jsonArray: each is built by hand as an object with exactly id,
        // songTitle, slot, displayName and midiData, and is appended to desktopMidiPatches instead
        // of data.
        MidiPatches.selectAll().map { row -> row.toMidiPatchEntity() }.forEach { p ->
            desktopMidiPatches.add(com.google.gson.JsonObject().apply {
                addProperty("id", p.id); addProperty("songTitle", p.songTitle)
                addProperty("slot", p.slot); addProperty("displayName", p.displayName); addProperty("midiData", p.midiData)
            })
        }
    }
}
