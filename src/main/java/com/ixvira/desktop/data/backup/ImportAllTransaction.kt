/*
 * Replaces the contents of the song and media tables with the lists passed to the constructor,
 * packaged as a function value that runs against an Exposed Transaction. invoke first empties ten
 * tables. It then writes each list into its matching table, some through helpers such as
 * SongInsert and others by assigning columns inline. The MidiPatches table is changed only when a
 * list for it is supplied. Five empty performance slots are added when no slots were imported.
 */
package com.ixvira.desktop.data.backup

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

import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteAll
import org.jetbrains.exposed.sql.insert

/**
 * Clear and replace all songs/media data (clean overwrite).
 */
internal class ImportAllTransaction(
    private val songs: List<SongEntity>,
    private val setlists: List<SetlistEntity>,
    private val slots: List<PerformanceSlotEntity>,
    private val mappings: List<LocalAudioMappingEntity>,
    private val extras: List<SongExtrasEntity>,
    private val localPatches: List<LocalPatchEntity>,
    private val lyrics: List<LyricsEntity>,
    private val arpPatterns: List<ArpPatternEntity>,
    private val timestamps: List<SongTimestampEntity>,
    private val settings: List<LatencySettingsEntity>,
    private val desktopMidiPatches: List<MidiPatchEntity>?,
) : (Transaction) -> Unit {
    /**
     * The transaction parameter is never read. The table calls use Exposed's current transaction,
     * so invoke has to run inside one, for example by being passed to transaction { }.
     */
    override fun invoke(transaction: Transaction) {
        // All ten tables are cleared before the first insert, so old rows never sit alongside
        // imported ones. MidiPatches is left out of this group and is handled separately below.
        Songs.deleteAll()
        Setlists.deleteAll()
        PerformanceSlots.deleteAll()
        LocalAudioMappings.deleteAll()
        LatencySettings.deleteAll()
        LocalPatches.deleteAll()
        Lyrics.deleteAll()
        SongExtras.deleteAll()
        ArpPatterns.deleteAll()
        SongTimestamps.deleteAll()
        // Each list entry becomes exactly one row, inserted in list order. An empty list leaves
        // its table empty after the deletes above.
        songs.forEach { Songs.insert(SongInsert(it)) }
        setlists.forEach { Setlists.insert(SetlistInsert(it)) }
        slots.forEach { PerformanceSlots.insert(PerformanceSlotInsert(it)) }
        // Column names such as songTitle resolve against LocalAudioMappings, because insert runs
        // its block with that table as receiver. The same applies to the other inline inserts
        // below.
        mappings.forEach { mapping ->
            LocalAudioMappings.insert {
                it[songTitle] = mapping.songTitle
                it[audioUri] = mapping.audioUri
                it[audioOffsetMs] = mapping.audioOffsetMs
                it[localVolume] = mapping.localVolume
                it[midiUri] = mapping.midiUri
            }
        }
        extras.forEach { e ->
            SongExtras.insert {
                it[songTitle] = e.songTitle
                it[vocalists] = e.vocalists
                it[durationMs] = e.durationMs
                it[SongExtras.durationSource] = e.durationSource
                it[rootKey] = e.rootKey
                it[transpose] = e.transpose
                it[activeTranspose] = e.activeTranspose
                it[timeSignatureNumerator] = e.timeSignatureNumerator
                it[timeSignatureDenominator] = e.timeSignatureDenominator
                it[subdivision] = e.subdivision
                it[accentPattern] = e.accentPattern
                it[audioOffsetMs] = e.audioOffsetMs
                it[volume] = e.volume
                it[speed] = e.speed
            }
        }
        localPatches.forEach { p ->
            LocalPatches.insert {
                it[songTitle] = p.songTitle
                it[patchNumbers] = p.patchNumbers
            }
        }
        lyrics.forEach { l ->
            Lyrics.insert {
                it[songTitle] = l.songTitle
                it[Lyrics.lyrics] = l.lyrics
            }
        }
        arpPatterns.forEach { a ->
            ArpPatterns.insert {
                // The id is copied from the entity, so arp pattern ids keep the values they had in
                // the imported data.
                it[id] = a.id
                it[normalizedSongKey] = a.normalizedSongKey
                it[patchSlot] = a.patchSlot
                it[assignedNote] = a.assignedNote
                it[name] = a.name
                it[triggerMode] = a.triggerMode
                it[holdLoop] = a.holdLoop
                it[cancelOnRepress] = a.cancelOnRepress
                it[resumeOnRepress] = a.resumeOnRepress
                it[enabled] = a.enabled
                it[eventsJson] = a.eventsJson
                it[delayRepeats] = a.delayRepeats
                it[delayMs] = a.delayMs
                it[delayFalloff] = a.delayFalloff
                it[transposeSemitones] = a.transposeSemitones
                it[createdAt] = a.createdAt
            }
        }
        timestamps.forEach { ts ->
            SongTimestamps.insert {
                // A zero id counts as unset, so the id column is left to the table's default. Any
                // other id is written as given. For example, a timestamp with id 0 gets whatever
                // the table assigns, while one with id 17 is stored as 17.
                if (ts.id != 0L) it[id] = ts.id
                it[songTitle] = ts.songTitle
                it[positionMs] = ts.positionMs
                it[name] = ts.name
                it[orderIndex] = ts.orderIndex
            }
        }
        settings.forEach { LatencySettings.insert(LatencySettingsInsert(it)) }
        // With null, existing MidiPatches rows stay untouched. With an empty list, every row is
        // deleted and nothing is inserted in its place.
        if (desktopMidiPatches != null) {
            MidiPatches.deleteAll()
            desktopMidiPatches.forEach { MidiPatches.insert(MidiPatchInsert(it)) }
        }
        // This only runs when the imported slot list is empty, passing the numbers 1 through 5 to
        // EmptyPerformanceSlotInsert. If three slots were imported, no defaults are added and only
        // those three rows exist.
        if (slots.isEmpty()) {
            // Ensure the 5 performance slots exist even if the file didn't contain any.
            (1..5).forEach { PerformanceSlots.insert(EmptyPerformanceSlotInsert(it)) }
        }
    }
}
