/*
 * Maps Exposed result rows to entity objects, with one extension per table that copies each column
 * into the matching field. A row must carry every column its mapper reads, so callers need to
 * select all of them. Only the SongExtras speed is changed on the way, and every other value
 * passes through as stored.
 */
@file:JvmName("DesktopDatabaseKt")

package com.ixvira.desktop.data.database

import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.data.entity.LatencySettingsEntity
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongExtrasEntity
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.ResultRow

/**
 * Vocalists, duration, key, transpose and meter all come from the Songs row itself, and the same
 * fields in SongExtras are not consulted here.
 */
fun ResultRow.toSongEntity() = SongEntity(
    id = this[Songs.id],
    title = this[Songs.title],
    artist = this[Songs.artist],
    bpm = this[Songs.bpm],
    detectedBpm = this[Songs.detectedBpm],
    bpmSource = this[Songs.bpmSource],
    vocalists = this[Songs.vocalists],
    durationMs = this[Songs.durationMs],
    durationSource = this[Songs.durationSource],
    rootKey = this[Songs.rootKey],
    transpose = this[Songs.transpose],
    activeTranspose = this[Songs.activeTranspose],
    timeSignatureNumerator = this[Songs.timeSignatureNumerator],
    timeSignatureDenominator = this[Songs.timeSignatureDenominator],
    subdivision = this[Songs.subdivision],
    accentPattern = this[Songs.accentPattern],
)

/**
 * The ordered id list is copied in its stored form, without splitting it or checking it against
 * Songs.
 */
fun ResultRow.toSetlistEntity() = SetlistEntity(
    id = this[Setlists.id],
    name = this[Setlists.name],
    orderedSongIds = this[Setlists.orderedSongIds],
)

fun ResultRow.toPerformanceSlotEntity() = PerformanceSlotEntity(
    slotNumber = this[PerformanceSlots.slotNumber],
    assignedSetlistId = this[PerformanceSlots.assignedSetlistId],
)

/**
 * Identifies the song by title rather than by id, as the later per-title mappers also do.
 */
fun ResultRow.toLocalAudioMappingEntity() = LocalAudioMappingEntity(
    songTitle = this[LocalAudioMappings.songTitle],
    audioUri = this[LocalAudioMappings.audioUri],
    audioOffsetMs = this[LocalAudioMappings.audioOffsetMs],
    localVolume = this[LocalAudioMappings.localVolume],
    midiUri = this[LocalAudioMappings.midiUri],
)

fun ResultRow.toLocalPatchEntity() = LocalPatchEntity(
    songTitle = this[LocalPatches.songTitle],
    patchNumbers = this[LocalPatches.patchNumbers],
)

fun ResultRow.toLyricsEntity() = LyricsEntity(
    songTitle = this[Lyrics.songTitle],
    lyrics = this[Lyrics.lyrics],
)

/**
 * Speed is sanitized here: NaN, zero or a negative value becomes 1, and other values are clamped
 * to 0.5–2.0. So 0.25 reads as 0.5, 3.0 as 2.0, and 1.25 stays 1.25. The stored value itself is
 * left unchanged.
 */
fun ResultRow.toSongExtrasEntity() = SongExtrasEntity(
    songTitle = this[SongExtras.songTitle],
    vocalists = this[SongExtras.vocalists],
    durationMs = this[SongExtras.durationMs],
    durationSource = this[SongExtras.durationSource],
    rootKey = this[SongExtras.rootKey],
    transpose = this[SongExtras.transpose],
    activeTranspose = this[SongExtras.activeTranspose],
    timeSignatureNumerator = this[SongExtras.timeSignatureNumerator],
    timeSignatureDenominator = this[SongExtras.timeSignatureDenominator],
    subdivision = this[SongExtras.subdivision],
    accentPattern = this[SongExtras.accentPattern],
    audioOffsetMs = this[SongExtras.audioOffsetMs],
    volume = this[SongExtras.volume],
    speed = this[SongExtras.speed].let { if (it.isNaN() || it <= 0f) 1f else it.coerceIn(0.5f, 2.0f) },
)

/**
 * offsetMs is copied without any range limit.
 */
fun ResultRow.toLatencySettingsEntity() = LatencySettingsEntity(
    id = this[LatencySettings.id],
    offsetMs = this[LatencySettings.offsetMs],
)

/**
 * midiData is passed through as stored, and no parsing happens here.
 */
fun ResultRow.toMidiPatchEntity() = MidiPatchEntity(
    id = this[MidiPatches.id],
    songTitle = this[MidiPatches.songTitle],
    slot = this[MidiPatches.slot],
    displayName = this[MidiPatches.displayName],
    midiData = this[MidiPatches.midiData],
)

/**
 * Rows are mapped one at a time, so ordering by orderIndex or positionMs is left to the query.
 */
fun ResultRow.toSongTimestampEntity() = SongTimestampEntity(
    id = this[SongTimestamps.id],
    songTitle = this[SongTimestamps.songTitle],
    positionMs = this[SongTimestamps.positionMs],
    name = this[SongTimestamps.name],
    orderIndex = this[SongTimestamps.orderIndex],
)

/**
 * eventsJson stays raw text and triggerMode stays an unchecked string. The delay and transpose
 * values are copied without the range checks applied to SongExtras speed.
 */
fun ResultRow.toArpPatternEntity() = ArpPatternEntity(
    id = this[ArpPatterns.id],
    normalizedSongKey = this[ArpPatterns.normalizedSongKey],
    patchSlot = this[ArpPatterns.patchSlot],
    assignedNote = this[ArpPatterns.assignedNote],
    name = this[ArpPatterns.name],
    triggerMode = this[ArpPatterns.triggerMode],
    holdLoop = this[ArpPatterns.holdLoop],
    cancelOnRepress = this[ArpPatterns.cancelOnRepress],
    resumeOnRepress = this[ArpPatterns.resumeOnRepress],
    enabled = this[ArpPatterns.enabled],
    eventsJson = this[ArpPatterns.eventsJson],
    delayRepeats = this[ArpPatterns.delayRepeats],
    delayMs = this[ArpPatterns.delayMs],
    delayFalloff = this[ArpPatterns.delayFalloff],
    transposeSemitones = this[ArpPatterns.transposeSemitones],
    createdAt = this[ArpPatterns.createdAt],
)
