package com.ixvira.desktop.data.repository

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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import org.jetbrains.exposed.sql.SortOrder
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.and
import org.jetbrains.exposed.sql.batchReplace
import org.jetbrains.exposed.sql.deleteAll
import org.jetbrains.exposed.sql.deleteWhere
import org.jetbrains.exposed.sql.insert
import org.jetbrains.exposed.sql.replace
import org.jetbrains.exposed.sql.select
import org.jetbrains.exposed.sql.selectAll
import org.jetbrains.exposed.sql.transactions.transaction
import org.jetbrains.exposed.sql.update

/**
 * Every table has a StateFlow mirror here. Each write runs its own transaction and then re-reads
 * the whole table into the matching flow, so collectors only ever see data that has already been
 * committed.
 */
class DesktopRepository {
    private val _allSongs = MutableStateFlow<List<SongEntity>>(emptyList())
    val allSongs: Flow<List<SongEntity>> = _allSongs.asStateFlow()

    private val _allSetlists = MutableStateFlow<List<SetlistEntity>>(emptyList())
    val allSetlists: Flow<List<SetlistEntity>> = _allSetlists.asStateFlow()

    private val _allSlots = MutableStateFlow<List<PerformanceSlotEntity>>(emptyList())
    val allSlots: Flow<List<PerformanceSlotEntity>> = _allSlots.asStateFlow()

    private val _allAudioMappings = MutableStateFlow<List<LocalAudioMappingEntity>>(emptyList())
    val allAudioMappings: Flow<List<LocalAudioMappingEntity>> = _allAudioMappings.asStateFlow()

    private val _allLatencySettings = MutableStateFlow<List<LatencySettingsEntity>>(emptyList())
    val allLatencySettings: Flow<List<LatencySettingsEntity>> = _allLatencySettings.asStateFlow()

    private val _allPatches = MutableStateFlow<List<LocalPatchEntity>>(emptyList())
    val allPatches: Flow<List<LocalPatchEntity>> = _allPatches.asStateFlow()

    private val _allLyrics = MutableStateFlow<List<LyricsEntity>>(emptyList())
    val allLyrics: Flow<List<LyricsEntity>> = _allLyrics.asStateFlow()

    private val _allExtras = MutableStateFlow<List<SongExtrasEntity>>(emptyList())
    val allExtras: Flow<List<SongExtrasEntity>> = _allExtras.asStateFlow()

    private val _allMidiPatches = MutableStateFlow<List<MidiPatchEntity>>(emptyList())
    val allMidiPatches: Flow<List<MidiPatchEntity>> = _allMidiPatches.asStateFlow()

    private val _allArpPatterns = MutableStateFlow<List<ArpPatternEntity>>(emptyList())
    val allArpPatterns: Flow<List<ArpPatternEntity>> = _allArpPatterns.asStateFlow()

    private val _allTimestamps = MutableStateFlow<List<SongTimestampEntity>>(emptyList())
    val allTimestamps: Flow<List<SongTimestampEntity>> = _allTimestamps.asStateFlow()

    init {
        // This queries the database during construction, so a database connection must already be
        // registered with Exposed before this class is created, or the transaction fails here.
        refreshAll()
    }

    /**
     * This re-reads every table without writing anything, for when the database has changed by a
     * route other than this class.
     */
    fun reloadAll() {
        refreshAll()
    }

    private fun refreshAll() {
        refreshSongs()
        refreshSetlists()
        refreshSlots()
        refreshAudioMappings()
        refreshLatencySettings()
        refreshPatches()
        refreshLyrics()
        refreshExtras()
        refreshMidiPatches()
        refreshArpPatterns()
        refreshTimestamps()
    }

    // --- Songs ---
    private fun refreshSongs() {
        _allSongs.value = transaction { SongsTable.selectAll().map { it.toSongEntity() } }
    }

    /**
     * singleOrNull returns null both when no row matches and when more than one does.
     */
    suspend fun getSongById(id: String): SongEntity? {
        return transaction {
            SongsTable.select { SongsTable.id eq id }.singleOrNull()?.toSongEntity()
        }
    }

    suspend fun getSongsByIds(ids: List<String>): List<SongEntity> {
        return transaction {
            SongsTable.select { SongsTable.id inList ids }.map { it.toSongEntity() }
        }
    }

    /**
     * replace deletes and re-inserts on an id conflict, so every column is overwritten. Unlike
     * updateSong, it also creates the song when it is missing.
     */
    suspend fun insertSong(song: SongEntity) {
        transaction {
            SongsTable.replace {
                it[id] = song.id
                it[title] = song.title
                it[genre] = song.genre
                it[songKey] = song.songKey
                it[bpm] = song.bpm
                it[timeSig] = song.timeSig
                it[notes] = song.notes
                it[folderName] = song.folderName
            }
        }
        refreshSongs()
    }

    /**
     * All songs are written in one transaction, so either the whole list is stored or none of it
     * is. An id repeated in the list ends with the last entry's values.
     */
    suspend fun insertAllSongs(songs: List<SongEntity>) {
        transaction {
            SongsTable.batchReplace(songs) { song ->
                this[SongsTable.id] = song.id
                this[SongsTable.title] = song.title
                this[SongsTable.genre] = song.genre
                this[SongsTable.songKey] = song.songKey
                this[SongsTable.bpm] = song.bpm
                this[SongsTable.timeSig] = song.timeSig
                this[SongsTable.notes] = song.notes
                this[SongsTable.folderName] = song.folderName
            }
        }
        refreshSongs()
    }

    /**
     * This only touches an existing row. If no song has this id, nothing is written and nothing is
     * created.
     */
    suspend fun updateSong(song: SongEntity) {
        transaction {
            SongsTable.update({ SongsTable.id eq song.id }) {
                it[title] = song.title
                it[genre] = song.genre
                it[songKey] = song.songKey
                it[bpm] = song.bpm
                it[timeSig] = song.timeSig
                it[notes] = song.notes
                it[folderName] = song.folderName
            }
        }
        refreshSongs()
    }

    /**
     * Only the song row is removed. Rows in other tables that refer to this song are left as they
     * are.
     */
    suspend fun deleteSong(song: SongEntity) {
        transaction {
            SongsTable.deleteWhere { SongsTable.id eq song.id }
        }
        refreshSongs()
    }

    suspend fun deleteAllSongs() {
        transaction { SongsTable.deleteAll() }
        refreshSongs()
    }

    // --- Setlists ---
    private fun refreshSetlists() {
        _allSetlists.value = transaction { SetlistsTable.selectAll().map { it.toSetlistEntity() } }
    }

    suspend fun getSetlistById(id: String): SetlistEntity? {
        return transaction {
            SetlistsTable.select { SetlistsTable.id eq id }.singleOrNull()?.toSetlistEntity()
        }
    }

    /**
     * songOrderJson is stored as given. It is not parsed or checked against existing song ids
     * here.
     */
    suspend fun insertSetlist(setlist: SetlistEntity) {
        transaction {
            SetlistsTable.replace {
                it[id] = setlist.id
                it[name] = setlist.name
                it[songOrderJson] = setlist.songOrderJson
            }
        }
        refreshSetlists()
    }

    suspend fun insertAllSetlists(setlists: List<SetlistEntity>) {
        transaction {
            SetlistsTable.batchReplace(setlists) { setlist ->
                this[SetlistsTable.id] = setlist.id
                this[SetlistsTable.name] = setlist.name
                this[SetlistsTable.songOrderJson] = setlist.songOrderJson
            }
        }
        refreshSetlists()
    }

    suspend fun updateSetlist(setlist: SetlistEntity) {
        transaction {
            SetlistsTable.update({ SetlistsTable.id eq setlist.id }) {
                it[name] = setlist.name
                it[songOrderJson] = setlist.songOrderJson
            }
        }
        refreshSetlists()
    }

    suspend fun deleteSetlist(setlist: SetlistEntity) {
        transaction {
            SetlistsTable.deleteWhere { SetlistsTable.id eq setlist.id }
        }
        refreshSetlists()
    }

    suspend fun deleteAllSetlists() {
        transaction { SetlistsTable.deleteAll() }
        refreshSetlists()
    }

    // --- Performance Slots ---
    private fun refreshSlots() {
        _allSlots.value = transaction { PerformanceSlotsTable.selectAll().map { it.toSlotEntity() } }
    }

    suspend fun getSlot(slotNumber: Int): PerformanceSlotEntity? {
        return transaction {
            PerformanceSlotsTable.select { PerformanceSlotsTable.slotNumber eq slotNumber }.singleOrNull()?.toSlotEntity()
        }
    }

    /**
     * Slots are keyed by slotNumber, so writing an occupied slot number replaces whatever song and
     * section it held.
     */
    suspend fun insertSlot(slot: PerformanceSlotEntity) {
        transaction {
            PerformanceSlotsTable.replace {
                it[slotNumber] = slot.slotNumber
                it[songId] = slot.songId
                it[sectionLabel] = slot.sectionLabel
            }
        }
        refreshSlots()
    }

    suspend fun insertAllSlots(slots: List<PerformanceSlotEntity>) {
        transaction {
            PerformanceSlotsTable.batchReplace(slots) { slot ->
                this[PerformanceSlotsTable.slotNumber] = slot.slotNumber
                this[PerformanceSlotsTable.songId] = slot.songId
                this[PerformanceSlotsTable.sectionLabel] = slot.sectionLabel
            }
        }
        refreshSlots()
    }

    suspend fun deleteAllSlots() {
        transaction { PerformanceSlotsTable.deleteAll() }
        refreshSlots()
    }

    // --- Audio Mappings ---
    private fun refreshAudioMappings() {
        _allAudioMappings.value = transaction { LocalAudioMappingsTable.selectAll().map { it.toAudioEntity() } }
    }

    /**
     * Audio mappings, patches, lyrics and extras are looked up by song title rather than song id,
     * so they only follow a song while its title stays the same.
     */
    suspend fun getAudioMapping(songTitle: String): LocalAudioMappingEntity? {
        return transaction {
            LocalAudioMappingsTable.select { LocalAudioMappingsTable.songTitle eq songTitle }.singleOrNull()?.toAudioEntity()
        }
    }

    suspend fun insertAudioMapping(mapping: LocalAudioMappingEntity) {
        transaction {
            LocalAudioMappingsTable.replace {
                it[songTitle] = mapping.songTitle
                it[filePath] = mapping.filePath
            }
        }
        refreshAudioMappings()
    }

    suspend fun deleteAudioMapping(songTitle: String) {
        transaction {
            LocalAudioMappingsTable.deleteWhere { LocalAudioMappingsTable.songTitle eq songTitle }
        }
        refreshAudioMappings()
    }

    // --- Latency Settings ---
    private fun refreshLatencySettings() {
        _allLatencySettings.value = transaction { LatencySettingsTable.selectAll().map { it.toLatencyEntity() } }
    }

    suspend fun getLatencySettings(id: String): LatencySettingsEntity? {
        return transaction {
            LatencySettingsTable.select { LatencySettingsTable.id eq id }.singleOrNull()?.toLatencyEntity()
        }
    }

    /**
     * One row is kept per settings id. Writing the same id again overwrites both latency values
     * instead of adding a row.
     */
    suspend fun setLatencySettings(settings: LatencySettingsEntity) {
        transaction {
            LatencySettingsTable.replace {
                it[id] = settings.id
                it[audioLatencyMs] = settings.audioLatencyMs
                it[midiLatencyMs] = settings.midiLatencyMs
            }
        }
        refreshLatencySettings()
    }

    // --- Local Patches ---
    private fun refreshPatches() {
        _allPatches.value = transaction { LocalPatchesTable.selectAll().map { it.toPatchEntity() } }
    }

    suspend fun getPatch(songTitle: String): LocalPatchEntity? {
        return transaction {
            LocalPatchesTable.select { LocalPatchesTable.songTitle eq songTitle }.singleOrNull()?.toPatchEntity()
        }
    }

    /**
     * replace overwrites the whole row for this title, including the preset, volume and notes
     * columns, not just the fields that changed.
     */
    suspend fun setPatch(patch: LocalPatchEntity) {
        transaction {
            LocalPatchesTable.replace {
                it[songTitle] = patch.songTitle
                it[patchCommand] = patch.patchCommand
                it[presetCommand] = patch.presetCommand
                it[leaderPreset] = patch.leaderPreset
                it[padPreset] = patch.padPreset
                it[bassPreset] = patch.bassPreset
                it[leaderVolume] = patch.leaderVolume
                it[padVolume] = patch.padVolume
                it[audioVolume] = patch.audioVolume
                it[notes] = patch.notes
            }
        }
        refreshPatches()
    }

    suspend fun deletePatch(songTitle: String) {
        transaction {
            LocalPatchesTable.deleteWhere { LocalPatchesTable.songTitle eq songTitle }
        }
        refreshPatches()
    }

    // --- Lyrics ---
    private fun refreshLyrics() {
        _allLyrics.value = transaction { LyricsTable.selectAll().map { it.toLyricsEntity() } }
    }

    suspend fun getLyrics(songTitle: String): LyricsEntity? {
        return transaction {
            LyricsTable.select { LyricsTable.songTitle eq songTitle }.singleOrNull()?.toLyricsEntity()
        }
    }

    suspend fun setLyrics(lyrics: LyricsEntity) {
        transaction {
            LyricsTable.replace {
                it[songTitle] = lyrics.songTitle
                it[artistName] = lyrics.artistName
                it[content] = lyrics.content
            }
        }
        refreshLyrics()
    }

    suspend fun deleteLyrics(songTitle: String) {
        transaction {
            LyricsTable.deleteWhere { LyricsTable.songTitle eq songTitle }
        }
        refreshLyrics()
    }

    suspend fun deleteAllLyrics() {
        transaction { LyricsTable.deleteAll() }
        refreshLyrics()
    }

    // --- Song Extras ---
    private fun refreshExtras() {
        _allExtras.value = transaction { SongExtrasTable.selectAll().map { it.toExtrasEntity() } }
    }

    suspend fun getExtras(songTitle: String): SongExtrasEntity? {
        return transaction {
            SongExtrasTable.select { SongExtrasTable.songTitle eq songTitle }.singleOrNull()?.toExtrasEntity()
        }
    }

    suspend fun getExtrasByTitles(titles: List<String>): List<SongExtrasEntity> {
        return transaction {
            SongExtrasTable.select { SongExtrasTable.songTitle inList titles }.map { it.toExtrasEntity() }
        }
    }

    suspend fun insertExtras(extras: SongExtrasEntity) {
        transaction {
            SongExtrasTable.replace {
                it[songTitle] = extras.songTitle
                it[performanceNotes] = extras.performanceNotes
                it[songSpeed] = extras.songSpeed
            }
        }
        refreshExtras()
    }

    /**
     * Only rows that still hold a speed are matched, so the returned count is the number of speeds
     * actually cleared. A second call in a row returns 0.
     */
    suspend fun resetAllSongSpeeds(): Int {
        val count = transaction {
            SongExtrasTable.update({ SongExtrasTable.songSpeed.isNotNull() }) {
                it[SongExtrasTable.songSpeed] = null
            }
        }
        refreshExtras()
        return count
    }

    suspend fun deleteExtras(songTitle: String) {
        transaction {
            SongExtrasTable.deleteWhere { SongExtrasTable.songTitle eq songTitle }
        }
        refreshExtras()
    }

    suspend fun deleteAllExtras() {
        transaction { SongExtrasTable.deleteAll() }
        refreshExtras()
    }

    // --- Song Timestamps ---
    private fun refreshTimestamps() {
        // selectAll has no ORDER BY, so the filtered flow from getTimestampsForSong can arrive in
        // any order. getTimestampsForSongOnce is the variant that sorts by positionMs.
        _allTimestamps.value = transaction { SongTimestampsTable.selectAll().map { it.toTimestampEntity() } }
    }

    /** Reactive list of timestamps for a specific song — updates whenever timestamps change. */
    fun getTimestampsForSong(songKey: String): Flow<List<SongTimestampEntity>> =
        _allTimestamps.map { list -> list.filter { it.songKey == songKey } }

    /** One-shot snapshot of timestamps for a specific song. */
    suspend fun getTimestampsForSongOnce(songKey: String): List<SongTimestampEntity> {
        // Unlike the reactive getTimestampsForSong, this reads straight from the database and
        // sorts ascending by position. For example, marks at 12000, 3000 and 45000 ms come back as
        // 3000, 12000, 45000.
        return transaction {
            SongTimestampsTable.select { SongTimestampsTable.songKey eq songKey }
                .orderBy(SongTimestampsTable.positionMs, SortOrder.ASC)
                .map { it.toTimestampEntity() }
        }
    }

    /**
     * ts.id is ignored. The database assigns the id, and the new value is returned so the caller
     * can later update or delete this row.
     */
    suspend fun insertTimestamp(ts: SongTimestampEntity): Long {
        val newId = transaction {
            SongTimestampsTable.insert {
                it[songKey] = ts.songKey
                it[positionMs] = ts.positionMs
            }[SongTimestampsTable.id]
        }
        refreshTimestamps()
        return newId
    }

    suspend fun updateTimestamp(ts: SongTimestampEntity) {
        transaction {
            SongTimestampsTable.update({ SongTimestampsTable.id eq ts.id }) {
                it[songKey] = ts.songKey
                it[positionMs] = ts.positionMs
            }
        }
        refreshTimestamps()
    }

    suspend fun deleteTimestampById(id: Long) {
        transaction {
            SongTimestampsTable.deleteWhere { SongTimestampsTable.id eq id }
        }
        refreshTimestamps()
    }

    /**
     * Every timestamp with this song key is removed in one statement. If none exist, nothing
     * happens and the flow is still re-read.
     */
    suspend fun deleteAllTimestampsForSong(songKey: String) {
        transaction {
            SongTimestampsTable.deleteWhere { SongTimestampsTable.songKey eq songKey }
        }
        refreshTimestamps()
    }

    suspend fun getAllTimestampsOnce(): List<SongTimestampEntity> {
        return transaction {
            SongTimestampsTable.selectAll().map { it.toTimestampEntity() }
        }
    }

    /**
     * This keeps the incoming ids instead of generating new ones, so references to them stay
     * valid. A row that already has one of these ids is overwritten.
     */
    suspend fun insertAllTimestamps(timestamps: List<SongTimestampEntity>) {
        transaction {
            SongTimestampsTable.batchReplace(timestamps) { ts ->
                this[SongTimestampsTable.id] = ts.id
                this[SongTimestampsTable.songKey] = ts.songKey
                this[SongTimestampsTable.positionMs] = ts.positionMs
            }
        }
        refreshTimestamps()
    }

    suspend fun deleteAllTimestamps() {
        transaction { SongTimestampsTable.deleteAll() }
        refreshTimestamps()
    }

    // --- MIDI Patch Changes ---
    private fun refreshMidiPatches() {
        _allMidiPatches.value = transaction { MidiPatchesTable.selectAll().map { it.toMidiPatchEntity() } }
    }

    suspend fun getMidiPatchesForSong(songTitle: String): List<MidiPatchEntity> {
        return transaction {
            MidiPatchesTable.select { MidiPatchesTable.songTitle eq songTitle }
                .orderBy(MidiPatchesTable.timePositionMs, SortOrder.ASC)
                .map { it.toMidiPatchEntity() }
        }
    }

    suspend fun insertMidiPatch(patch: MidiPatchEntity) {
        transaction {
            // An id of 0 marks a new patch: the id column is left unset so the database assigns
            // one. Any other id overwrites or creates the row with exactly that id.
            if (patch.id == 0) {
                MidiPatchesTable.insert {
                    it[songTitle]      = patch.songTitle
                    it[programNumber]  = patch.programNumber
                    it[midiChannel]    = patch.midiChannel
                    it[timePositionMs] = patch.timePositionMs
                    it[instrumentName] = patch.instrumentName
                    it[kemperSlot]     = patch.kemperSlot
                }
            } else {
                MidiPatchesTable.replace {
                    it[id]             = patch.id
                    it[songTitle]      = patch.songTitle
                    it[programNumber]  = patch.programNumber
                    it[midiChannel]    = patch.midiChannel
                    it[timePositionMs] = patch.timePositionMs
                    it[instrumentName] = patch.instrumentName
                    it[kemperSlot]     = patch.kemperSlot
                }
            }
        }
        refreshMidiPatches()
    }

    suspend fun deleteMidiPatch(id: Int) {
        transaction {
            MidiPatchesTable.deleteWhere { MidiPatchesTable.id eq id }
        }
        refreshMidiPatches()
    }

    /**
     * This removes all patch changes stored under this title, whatever their MIDI channel or time
     * position.
     */
    suspend fun deleteMidiPatchesForSong(songTitle: String) {
        transaction {
            MidiPatchesTable.deleteWhere { MidiPatchesTable.songTitle eq songTitle }
        }
        refreshMidiPatches()
    }

    // --- Arp Patterns ---
    private fun refreshArpPatterns() {
        _allArpPatterns.value = transaction { ArpPatternsTable.selectAll().map { it.toArpPatternEntity() } }
    }

    /**
     * The songTitle column is matched against the normalized key, so callers must normalize the
     * same way as when the pattern was stored, or nothing matches. Results are oldest first by
     * createdAt.
     */
    suspend fun getArpPatternsForSongPatch(normalizedSongKey: String, patchSlot: Int): List<ArpPatternEntity> {
        return transaction {
            ArpPatternsTable.select {
                (ArpPatternsTable.songTitle eq normalizedSongKey) and (ArpPatternsTable.patchSlot eq patchSlot)
            }.orderBy(ArpPatternsTable.createdAt, SortOrder.ASC).map { it.toArpPatternEntity() }
        }
    }

    suspend fun insertArpPattern(pattern: ArpPatternEntity) {
        transaction { ArpPatternsTable.replace { populateArpPattern(it, pattern) } }
        refreshArpPatterns()
    }

    /**
     * This is the same replace as insertArpPattern, so updating a pattern that does not exist
     * creates it.
     */
    suspend fun updateArpPattern(pattern: ArpPatternEntity) {
        transaction { ArpPatternsTable.replace { populateArpPattern(it, pattern) } }
        refreshArpPatterns()
    }

    suspend fun deleteArpPattern(id: String) {
        transaction { ArpPatternsTable.deleteWhere { ArpPatternsTable.id eq id } }
        refreshArpPatterns()
    }

    /**
     * Only patterns matching both the key and the slot are removed. Other slots for the same song
     * are kept.
     */
    suspend fun deleteArpPatternsByPatch(normalizedSongKey: String, patchSlot: Int) {
        transaction {
            ArpPatternsTable.deleteWhere {
                (ArpPatternsTable.songTitle eq normalizedSongKey) and (ArpPatternsTable.patchSlot eq patchSlot)
            }
        }
        refreshArpPatterns()
    }

    // --- Full clear (all data) ---
    suspend fun clearAllData() {
        // Each deleteAll call below commits on its own. A failure partway leaves the earlier
        // tables already cleared. Patches, timestamps, MIDI patches and arp patterns are not
        // deleted by this method.
        deleteAllSongs()
        deleteAllSetlists()
        deleteAllSlots()
        deleteAllLyrics()
        deleteAllExtras()
        // Audio mappings and latency settings have no deleteAll helper, so they are cleared
        // together here without refreshing their flows right away.
        transaction {
            LocalAudioMappingsTable.deleteAll()
            LatencySettingsTable.deleteAll()
        }
        // This refreshes every flow, including the audio mapping and latency flows that the block
        // above left stale.
        refreshAll()
    }
}
