/*
 * Exercises DesktopRepository on the database set up by DesktopDatabase.init: songs, setlists,
 * slots, timestamps, MIDI patches, arp patterns, song extras and clearing everything. Every test
 * starts with clearAllData, so no test sees another's rows. Checks read both the suspend getters
 * and the all* state flows, and they expect a flow's value to reflect a write as soon as the write
 * returns. Most per-song rows are keyed by nk, the normalized key of song's title and artist.
 */
package com.ixvira.desktop.data

import com.ixvira.desktop.data.database.DesktopDatabase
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
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.data.repository.DesktopRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DesktopRepositoryTest {
    private val repo by lazy { DesktopDatabase.init(); DesktopRepository() }
    private val song = SongEntity(title = "Intro Song", artist = "The Band", bpm = 128)
    private val nk = normalizedSongKey(song.title, song.artist)

    @BeforeTest
    fun empty() = runBlocking { repo.clearAllData() }

    @Test
    fun `keeps and returns songs, setlists and slots`() = runBlocking {
        val other = SongEntity(title = "Another", artist = "The Band")
        repo.insertAllSongs(listOf(song, other))
        repo.updateSong(song.copy(bpm = 130))
        // orderedSongIds holds the song ids joined by commas, here song's id followed by other's.
        val setlist = SetlistEntity(name = "Friday", orderedSongIds = "${song.id},${other.id}")
        repo.insertSetlist(setlist)
        repo.insertAllSlots(listOf(PerformanceSlotEntity(2, setlist.id), PerformanceSlotEntity(1)))

        // allSongs is ordered by title, so "Another" comes before "Intro Song" although song was
        // inserted first.
        assertEquals(listOf("Another", "Intro Song"), repo.allSongs.value.map { it.title })
        assertEquals(130, repo.getSongById(song.id)?.bpm)
        assertEquals(setlist, repo.getSetlistById(setlist.id))
        assertEquals(listOf(1, 2), repo.allSlots.value.map { it.slotNumber })
        assertEquals(setlist.id, repo.getSlot(2)?.assignedSetlistId)

        repo.deleteSong(other)
        // getSongsByIds leaves out the deleted id without failing and returns the stored copy
        // carrying the updated bpm of 130.
        assertEquals(listOf(song.copy(bpm = 130)), repo.getSongsByIds(listOf(song.id, other.id)))
    }

    @Test
    fun `a timestamp with id 0 is inserted and any other id replaces, a song's list sorts by orderIndex then position`() = runBlocking {
        repo.insertTimestamp(SongTimestampEntity(songTitle = nk, positionMs = 9000, name = "Outro", orderIndex = 1))
        // Rows with the default id 0 are inserted as new rows; insertTimestamp returns the id the
        // row got, kept here as early.
        val early = repo.insertTimestamp(SongTimestampEntity(songTitle = nk, positionMs = 5000, name = "Verse", orderIndex = 0))
        repo.insertTimestamp(SongTimestampEntity(songTitle = nk, positionMs = 1000, name = "Intro", orderIndex = 0))
        repo.insertTimestamp(SongTimestampEntity(songTitle = "other", positionMs = 0, name = "X"))
        // Passing early back as the id replaces the "Verse" row with "Verse 1" at 4000 ms, and the
        // call returns that same id.
        assertEquals(early, repo.insertTimestamp(SongTimestampEntity(early, nk, 4000, "Verse 1", 0)))

        // Sorted by orderIndex then position: Intro (0, 1000) and Verse 1 (0, 4000) come before
        // Outro (1, 9000), though Outro was inserted first.
        val expected = listOf("Intro" to 1000L, "Verse 1" to 4000L, "Outro" to 9000L)
        assertEquals(expected, repo.getTimestampsForSongOnce(nk).map { it.name to it.positionMs })
        // The Flow form must give the same order as the one-shot read.
        assertEquals(expected, repo.getTimestampsForSong(nk).first().map { it.name to it.positionMs })
        assertEquals(4, repo.allTimestamps.value.size)
    }

    @Test
    fun `a MIDI patch replaces the stored one of the same song and slot`() = runBlocking {
        repo.insertMidiPatch(MidiPatchEntity(songTitle = nk, slot = 1, displayName = "Piano", midiData = "C0 01"))
        repo.insertMidiPatch(MidiPatchEntity(songTitle = nk, slot = 2, displayName = "Pad", midiData = "C0 02"))
        // Same song and slot 1 as "Piano", so "Organ" replaces it and two rows remain, not three.
        repo.insertMidiPatch(MidiPatchEntity(songTitle = nk, slot = 1, displayName = "Organ", midiData = "C0 03"))

        // Sorted by slot here, so the test does not depend on the order getMidiPatchesForSong
        // returns.
        val patches = repo.getMidiPatchesForSong(nk).sortedBy { it.slot }
        assertEquals(listOf("Organ", "Pad"), patches.map { it.displayName })
        assertEquals(2, repo.allMidiPatches.value.size)
    }

    @Test
    fun `updateArpPattern only updates a stored pattern`() = runBlocking {
        val pattern = ArpPatternEntity(normalizedSongKey = nk, patchSlot = 1, assignedNote = 60, name = "Up", eventsJson = "[]")
        // Updating a pattern that is not stored adds nothing: update never inserts.
        repo.updateArpPattern(pattern)
        assertTrue(repo.allArpPatterns.value.isEmpty())

        repo.insertArpPattern(pattern)
        repo.updateArpPattern(pattern.copy(name = "Down"))
        assertEquals(listOf("Down"), repo.getArpPatternsForSongPatch(nk, 1).map { it.name })
    }

    @Test
    fun `resetAllSongSpeeds sets speed 1 everywhere`() = runBlocking {
        repo.insertExtras(SongExtrasEntity(nk, speed = 1.5f))
        repo.insertExtras(SongExtrasEntity("other", speed = 0.75f))
        // Returns 2 for the two stored rows it set back to speed 1.
        assertEquals(2, repo.resetAllSongSpeeds())
        assertEquals(listOf(1f, 1f), repo.allExtras.value.map { it.speed })
    }

    @Test
    fun `clearAllData clears every table`() = runBlocking {
        repo.insertSong(song)
        val setlist = SetlistEntity(name = "Set")
        repo.insertSetlist(setlist)
        repo.insertSlot(PerformanceSlotEntity(1, setlist.id))
        repo.insertAudioMapping(LocalAudioMappingEntity(nk, "/music/intro.wav"))
        repo.setLatencySettings(LatencySettingsEntity("audio", 40))
        repo.setPatch(LocalPatchEntity(nk, "1,2"))
        repo.setLyrics(LyricsEntity(nk, "la la"))
        repo.insertExtras(SongExtrasEntity(nk))
        repo.insertTimestamp(SongTimestampEntity(songTitle = nk, positionMs = 1, name = "A"))
        repo.insertMidiPatch(MidiPatchEntity(songTitle = nk, slot = 1, displayName = "P", midiData = ""))
        repo.insertArpPattern(ArpPatternEntity(normalizedSongKey = nk, patchSlot = 1, assignedNote = 60, name = "A", eventsJson = "[]"))

        repo.clearAllData()
        val flows = listOf(
            repo.allSongs, repo.allSetlists, repo.allSlots, repo.allAudioMappings, repo.allLatencySettings,
            repo.allPatches, repo.allLyrics, repo.allExtras, repo.allTimestamps, repo.allMidiPatches, repo.allArpPatterns,
        )
        assertTrue(flows.all { it.value.isEmpty() })
        // reloadAll reads the tables again; finding them still empty shows the rows were deleted
        // from the database and not only from the in-memory flows.
        repo.reloadAll()
        assertTrue(flows.all { it.value.isEmpty() })
        // A direct lookup by key also finds nothing after clearing.
        assertNull(repo.getAudioMapping(nk))
    }
}
