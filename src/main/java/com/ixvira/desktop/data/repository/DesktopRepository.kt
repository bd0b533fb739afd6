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
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jetbrains.exposed.sql.transactions.transaction

/**
 * Every table has a StateFlow mirror here. Each write runs its own transaction and then re-reads
 * the whole table into the matching flow, so collectors only ever see data that has already been
 * committed.
 */
class DesktopRepository {
    private val _allSongs = MutableStateFlow<List<SongEntity>>(emptyList())
    val allSongs: StateFlow<List<SongEntity>> = _allSongs.asStateFlow()

    private val _allSetlists = MutableStateFlow<List<SetlistEntity>>(emptyList())
    val allSetlists: StateFlow<List<SetlistEntity>> = _allSetlists.asStateFlow()

    private val _allSlots = MutableStateFlow<List<PerformanceSlotEntity>>(emptyList())
    val allSlots: StateFlow<List<PerformanceSlotEntity>> = _allSlots.asStateFlow()

    private val _allAudioMappings = MutableStateFlow<List<LocalAudioMappingEntity>>(emptyList())
    val allAudioMappings: StateFlow<List<LocalAudioMappingEntity>> = _allAudioMappings.asStateFlow()

    private val _allLatencySettings = MutableStateFlow<List<LatencySettingsEntity>>(emptyList())
    val allLatencySettings: StateFlow<List<LatencySettingsEntity>> = _allLatencySettings.asStateFlow()

    private val _allPatches = MutableStateFlow<List<LocalPatchEntity>>(emptyList())
    val allPatches: StateFlow<List<LocalPatchEntity>> = _allPatches.asStateFlow()

    private val _allLyrics = MutableStateFlow<List<LyricsEntity>>(emptyList())
    val allLyrics: StateFlow<List<LyricsEntity>> = _allLyrics.asStateFlow()

    private val _allExtras = MutableStateFlow<List<SongExtrasEntity>>(emptyList())
    val allExtras: StateFlow<List<SongExtrasEntity>> = _allExtras.asStateFlow()

    private val _allMidiPatches = MutableStateFlow<List<MidiPatchEntity>>(emptyList())
    val allMidiPatches: StateFlow<List<MidiPatchEntity>> = _allMidiPatches.asStateFlow()

    private val _allArpPatterns = MutableStateFlow<List<ArpPatternEntity>>(emptyList())
    val allArpPatterns: StateFlow<List<ArpPatternEntity>> = _allArpPatterns.asStateFlow()

    private val _allTimestamps = MutableStateFlow<List<SongTimestampEntity>>(emptyList())
    val allTimestamps: StateFlow<List<SongTimestampEntity>> = _allTimestamps.asStateFlow()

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
        _allSongs.value = transaction(statement = RefreshSongsQuery)
    }

    /**
     * singleOrNull returns null both when no row matches and when more than one does.
     */
    suspend fun getSongById(id: String): SongEntity? {
        return transaction(statement = SongByIdQuery(id))
    }

    suspend fun getSongsByIds(ids: List<String>): List<SongEntity> {
        return transaction(statement = SongsByIdsQuery(ids))
    }

    /**
     * replace deletes and re-inserts on an id conflict, so every column is overwritten. Unlike
     * updateSong, it also creates the song when it is missing.
     */
    suspend fun insertSong(song: SongEntity) {
        transaction(statement = InsertSongTransaction(song))
        refreshSongs()
    }

    /**
     * All songs are written in one transaction, so either the whole list is stored or none of it
     * is. An id repeated in the list ends with the last entry's values.
     */
    suspend fun insertAllSongs(songs: List<SongEntity>) {
        transaction(statement = ReplaceAllSongsTransaction(songs))
        refreshSongs()
    }

    /**
     * This only touches an existing row. If no song has this id, nothing is written and nothing is
     * created.
     */
    suspend fun updateSong(song: SongEntity) {
        transaction(statement = UpdateSongTransaction(song))
        refreshSongs()
    }

    /**
     * Only the song row is removed. Rows in other tables that refer to this song are left as they
     * are.
     */
    suspend fun deleteSong(song: SongEntity) {
        transaction(statement = DeleteSongTransaction(song))
        refreshSongs()
    }

    suspend fun deleteAllSongs() {
        transaction(statement = DeleteAllSongsTransaction)
        refreshSongs()
    }

    // --- Setlists ---
    private fun refreshSetlists() {
        _allSetlists.value = transaction(statement = RefreshSetlistsQuery)
    }

    suspend fun getSetlistById(id: String): SetlistEntity? {
        return transaction(statement = SetlistByIdQuery(id))
    }

    /**
     * orderedSongIds is stored as given. It is not parsed or checked against existing song ids
     * here.
     */
    suspend fun insertSetlist(setlist: SetlistEntity) {
        transaction(statement = InsertSetlistTransaction(setlist))
        refreshSetlists()
    }

    suspend fun insertAllSetlists(setlists: List<SetlistEntity>) {
        transaction(statement = ReplaceAllSetlistsTransaction(setlists))
        refreshSetlists()
    }

    suspend fun updateSetlist(setlist: SetlistEntity) {
        transaction(statement = SetlistUpdateTransaction(setlist))
        refreshSetlists()
    }

    suspend fun deleteSetlist(setlist: SetlistEntity) {
        transaction(statement = DeleteSetlistTransaction(setlist))
        refreshSetlists()
    }

    suspend fun deleteAllSetlists() {
        transaction(statement = DeleteAllSetlistsTransaction)
        refreshSetlists()
    }

    // --- Performance Slots ---
    private fun refreshSlots() {
        _allSlots.value = transaction(statement = RefreshSlotsQuery)
    }

    suspend fun getSlot(slotNumber: Int): PerformanceSlotEntity? {
        return transaction(statement = SlotQuery(slotNumber))
    }

    /**
     * Slots are keyed by slotNumber, so writing an occupied slot number replaces whatever setlist
     * it held.
     */
    suspend fun insertSlot(slot: PerformanceSlotEntity) {
        transaction(statement = InsertSlotTransaction(slot))
        refreshSlots()
    }

    suspend fun insertAllSlots(slots: List<PerformanceSlotEntity>) {
        transaction(statement = ReplaceAllSlotsTransaction(slots))
        refreshSlots()
    }

    suspend fun deleteAllSlots() {
        transaction(statement = DeleteAllSlotsTransaction)
        refreshSlots()
    }

    // --- Audio Mappings ---
    private fun refreshAudioMappings() {
        _allAudioMappings.value = transaction(statement = RefreshAudioMappingsQuery)
    }

    /**
     * Audio mappings, patches, lyrics and extras are looked up by song title rather than song id,
     * so they only follow a song while its title stays the same.
     */
    suspend fun getAudioMapping(songTitle: String): LocalAudioMappingEntity? {
        return transaction(statement = AudioMappingQuery(songTitle))
    }

    suspend fun insertAudioMapping(mapping: LocalAudioMappingEntity) {
        transaction(statement = InsertAudioMappingTransaction(mapping))
        refreshAudioMappings()
    }

    suspend fun deleteAudioMapping(songTitle: String) {
        transaction(statement = DeleteAudioMappingTransaction(songTitle))
        refreshAudioMappings()
    }

    // --- Latency Settings ---
    private fun refreshLatencySettings() {
        _allLatencySettings.value = transaction(statement = RefreshLatencySettingsQuery)
    }

    suspend fun getLatencySettings(id: String): LatencySettingsEntity? {
        return transaction(statement = LatencySettingsQuery(id))
    }

    /**
     * One row is kept per settings id. Writing the same id again overwrites its offset instead of
     * adding a row.
     */
    suspend fun setLatencySettings(settings: LatencySettingsEntity) {
        transaction(statement = LatencySettingsReplaceTransaction(settings))
        refreshLatencySettings()
    }

    // --- Local Patches ---
    private fun refreshPatches() {
        _allPatches.value = transaction(statement = RefreshPatchesQuery)
    }

    suspend fun getPatch(songTitle: String): LocalPatchEntity? {
        return transaction(statement = PatchBySongTitleQuery(songTitle))
    }

    /**
     * replace overwrites the whole row for this title, so patchNumbers is taken whole rather than
     * merged.
     */
    suspend fun setPatch(patch: LocalPatchEntity) {
        transaction(statement = PatchReplaceTransaction(patch))
        refreshPatches()
    }

    suspend fun deletePatch(songTitle: String) {
        transaction(statement = DeletePatchTransaction(songTitle))
        refreshPatches()
    }

    // --- Lyrics ---
    private fun refreshLyrics() {
        _allLyrics.value = transaction(statement = RefreshLyricsQuery)
    }

    suspend fun getLyrics(songTitle: String): LyricsEntity? {
        return transaction(statement = LyricsQuery(songTitle))
    }

    suspend fun setLyrics(lyrics: LyricsEntity) {
        transaction(statement = LyricsReplaceTransaction(lyrics))
        refreshLyrics()
    }

    suspend fun deleteLyrics(songTitle: String) {
        transaction(statement = DeleteLyricsTransaction(songTitle))
        refreshLyrics()
    }

    suspend fun deleteAllLyrics() {
        transaction(statement = DeleteAllLyricsTransaction)
        refreshLyrics()
    }

    // --- Song Extras ---
    private fun refreshExtras() {
        _allExtras.value = transaction(statement = RefreshExtrasQuery)
    }

    suspend fun getExtras(songTitle: String): SongExtrasEntity? {
        return transaction(statement = ExtrasQuery(songTitle))
    }

    suspend fun getExtrasByTitles(titles: List<String>): List<SongExtrasEntity> {
        return transaction(statement = ExtrasByTitlesQuery(titles))
    }

    suspend fun insertExtras(extras: SongExtrasEntity) {
        transaction(statement = InsertExtrasTransaction(extras))
        refreshExtras()
    }

    /**
     * Every extras row is set back to speed 1.0; the returned count is the number of rows.
     */
    suspend fun resetAllSongSpeeds(): Int {
        val count = transaction(statement = ResetAllSongSpeedsTransaction)
        refreshExtras()
        return count
    }

    suspend fun deleteExtras(songTitle: String) {
        transaction(statement = DeleteExtrasTransaction(songTitle))
        refreshExtras()
    }

    suspend fun deleteAllExtras() {
        transaction(statement = DeleteAllExtrasTransaction)
        refreshExtras()
    }

    // --- Song Timestamps ---
    private fun refreshTimestamps() {
        _allTimestamps.value = transaction(statement = RefreshTimestampsTransaction)
    }

    /** Reactive list of timestamps for a specific song — updates whenever timestamps change. */
    fun getTimestampsForSong(songKey: String): Flow<List<SongTimestampEntity>> =
        TimestampsForSongFlow(_allTimestamps, songKey)

    /** One-shot snapshot of timestamps for a specific song. */
    suspend fun getTimestampsForSongOnce(songKey: String): List<SongTimestampEntity> {
        // Unlike the reactive getTimestampsForSong, this reads straight from the database, in
        // the same order: by orderIndex, then by position.
        return transaction(statement = GetTimestampsForSongOnceTransaction(songKey))
    }

    /**
     * A non-zero ts.id replaces that row; with id 0 the database assigns the id. The row's id is
     * returned so the caller can later update or delete this row.
     */
    suspend fun insertTimestamp(ts: SongTimestampEntity): Long {
        val newId = transaction(statement = InsertTimestampTransaction(ts))
        refreshTimestamps()
        return newId
    }

    suspend fun updateTimestamp(ts: SongTimestampEntity) {
        transaction(statement = UpdateTimestampTransaction(ts))
        refreshTimestamps()
    }

    suspend fun deleteTimestampById(id: Long) {
        transaction(statement = DeleteTimestampByIdTransaction(id))
        refreshTimestamps()
    }

    /**
     * Every timestamp with this song key is removed in one statement. If none exist, nothing
     * happens and the flow is still re-read.
     */
    suspend fun deleteAllTimestampsForSong(songKey: String) {
        transaction(statement = DeleteTimestampsForSongTransaction(songKey))
        refreshTimestamps()
    }

    suspend fun getAllTimestampsOnce(): List<SongTimestampEntity> {
        return transaction(statement = GetAllTimestampsOnceTransaction)
    }

    /**
     * This keeps the incoming non-zero ids instead of generating new ones, so references to them
     * stay valid. A row that already has one of these ids is overwritten.
     */
    suspend fun insertAllTimestamps(timestamps: List<SongTimestampEntity>) {
        transaction(statement = ReplaceAllTimestampsTransaction(timestamps))
        refreshTimestamps()
    }

    suspend fun deleteAllTimestamps() {
        transaction(statement = DeleteAllTimestampsTransaction)
        refreshTimestamps()
    }

    // --- MIDI Patch Changes ---
    private fun refreshMidiPatches() {
        _allMidiPatches.value = transaction(statement = RefreshMidiPatchesQuery)
    }

    suspend fun getMidiPatchesForSong(songTitle: String): List<MidiPatchEntity> {
        return transaction(statement = MidiPatchesForSongQuery(songTitle))
    }

    suspend fun insertMidiPatch(patch: MidiPatchEntity) {
        // The stored patch for the same song and slot is deleted first, so each song and slot
        // keeps a single row; the database assigns the new row's id.
        transaction(statement = InsertMidiPatchTransaction(patch))
        refreshMidiPatches()
    }

    suspend fun deleteMidiPatch(id: Int) {
        transaction(statement = DeleteMidiPatchTransaction(id))
        refreshMidiPatches()
    }

    /**
     * This removes all patch changes stored under this title, whatever their slot.
     */
    suspend fun deleteMidiPatchesForSong(songTitle: String) {
        transaction(statement = DeleteMidiPatchesForSongTransaction(songTitle))
        refreshMidiPatches()
    }

    // --- Arp Patterns ---
    private fun refreshArpPatterns() {
        _allArpPatterns.value = transaction(statement = RefreshArpPatternsQuery)
    }

    /**
     * The normalizedSongKey column is matched against the key as given, so callers must normalize the
     * same way as when the pattern was stored, or nothing matches. Results are oldest first by
     * createdAt.
     */
    suspend fun getArpPatternsForSongPatch(normalizedSongKey: String, patchSlot: Int): List<ArpPatternEntity> {
        return transaction(statement = ArpPatternsForSongPatchQuery(normalizedSongKey, patchSlot))
    }

    suspend fun insertArpPattern(pattern: ArpPatternEntity) {
        transaction(statement = InsertArpPatternTransaction(pattern))
        refreshArpPatterns()
    }

    /**
     * A plain update by id: updating a pattern that does not exist writes nothing.
     */
    suspend fun updateArpPattern(pattern: ArpPatternEntity) {
        transaction(statement = ArpPatternUpdateTransaction(pattern))
        refreshArpPatterns()
    }

    suspend fun deleteArpPattern(id: String) {
        transaction(statement = DeleteArpPatternTransaction(id))
        refreshArpPatterns()
    }

    /**
     * Only patterns matching both the key and the slot are removed. Other slots for the same song
     * are kept.
     */
    suspend fun deleteArpPatternsByPatch(normalizedSongKey: String, patchSlot: Int) {
        transaction(statement = DeleteArpPatternsByPatchTransaction(normalizedSongKey, patchSlot))
        refreshArpPatterns()
    }

    // --- Full clear (all data) ---
    suspend fun clearAllData() {
        // Each deleteAll call below commits on its own. A failure partway leaves the earlier
        // tables already cleared.
        deleteAllSongs()
        deleteAllSetlists()
        deleteAllSlots()
        deleteAllLyrics()
        deleteAllExtras()
        // The other six tables are cleared together here without refreshing their flows right
        // away.
        transaction(statement = ClearLocalDataTransaction)
        // This refreshes every flow, including the ones the block above left stale.
        refreshAll()
    }
}
