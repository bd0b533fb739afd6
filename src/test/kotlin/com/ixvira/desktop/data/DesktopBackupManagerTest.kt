/*
 * Seeds every table through DesktopRepository with rows tied to one song, then checks
 * DesktopBackupManager. A full export restored into an emptied database must reproduce each table
 * and the import alias file, an empty backup must still get five slots, and refused files must
 * change nothing. tables() snapshots the current values of the repository's eleven flows so whole
 * libraries compare with one equality.
 */
package com.ixvira.desktop.data

import com.ixvira.desktop.data.backup.DesktopBackupManager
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
import com.ixvira.desktop.util.ImportAliasStore
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class DesktopBackupManagerTest {
    /**
     * The database is opened only when the repository is first used.
     */
    private val repo by lazy { DesktopDatabase.init(); DesktopRepository() }
    private val backup by lazy { DesktopBackupManager(repo) }
    private val song = SongEntity(title = "Intro Song", artist = "The Band", bpm = 128, detectedBpm = 127)
    /**
     * All per-song rows seeded below use this normalized title-and-artist key.
     */
    private val nk = normalizedSongKey(song.title, song.artist)
    /**
     * The import is expected to add one file here each time it runs.
     */
    private val backups = File(System.getProperty("user.home"), ".ixvira/backups")

    private fun tables() = listOf(
        repo.allSongs, repo.allSetlists, repo.allSlots, repo.allAudioMappings, repo.allLatencySettings,
        repo.allPatches, repo.allLyrics, repo.allExtras, repo.allTimestamps, repo.allMidiPatches, repo.allArpPatterns,
    ).map { it.value }

    @BeforeTest
    fun library() = runBlocking {
        // Each test starts from a cleared database and the same seeded rows.
        repo.clearAllData()
        repo.insertSong(song)
        val setlist = SetlistEntity(name = "Friday", orderedSongIds = song.id)
        repo.insertSetlist(setlist)
        // Slot 1 holds the setlist and slot 2 is left empty.
        repo.insertAllSlots(listOf(PerformanceSlotEntity(1, setlist.id), PerformanceSlotEntity(2)))
        repo.insertAudioMapping(LocalAudioMappingEntity(nk, "/music/intro.wav", 120, 0.8f))
        repo.setLatencySettings(LatencySettingsEntity("hostDefaultPerms", 5))
        repo.setPatch(LocalPatchEntity(nk, "1,2"))
        repo.setLyrics(LyricsEntity(nk, "la la"))
        repo.insertExtras(SongExtrasEntity(nk, audioOffsetMs = 30, volume = 0.9f, speed = 1.25f))
        repo.insertTimestamp(SongTimestampEntity(songTitle = nk, positionMs = 4000, name = "Verse", orderIndex = 1))
        repo.insertMidiPatch(MidiPatchEntity(songTitle = nk, slot = 1, displayName = "Piano", midiData = "C0 01"))
        repo.insertArpPattern(ArpPatternEntity(normalizedSongKey = nk, patchSlot = 1, assignedNote = 60, name = "Up", eventsJson = "[]"))
    }

    @Test
    fun `a full backup imported into an emptied database gives the same rows and aliases`() = runBlocking {
        val aliases = mapOf("intro" to nk)
        ImportAliasStore.save(aliases)
        val before = tables()
        val json = backup.exportAll()

        repo.clearAllData()
        // The alias file is deleted so that only the backup can bring the aliases back.
        ImportAliasStore.file().delete()
        // Files are counted before the import so the one extra file it writes can be seen.
        val copies = backups.listFiles()?.size ?: 0
        val result = backup.importAll(json)

        assertEquals(before, tables())
        assertEquals(aliases, ImportAliasStore.load())
        // result.songs counts the imported songs, here the single seeded one.
        assertEquals(1, result.songs)
        assertEquals(copies + 1, backups.listFiles()?.size)
    }

    @Test
    fun `a backup without slots gets empty slots 1 to 5`() = runBlocking {
        // A backup with empty data replaces the seeded library, so no songs remain and slots 1 to
        // 5 are created empty.
        backup.importAll("""{"format":"ixvira-backup","schemaVersion":1,"data":{}}""")
        assertEquals((1..5).map { PerformanceSlotEntity(it) }, repo.allSlots.value)
        assertEquals(emptyList(), repo.allSongs.value)
    }

    @Test
    fun `importAll refuses a non-backup file and an unsupported version, leaving the data as it was`() = runBlocking {
        val before = tables()
        val refusals = mapOf(
            "plain text" to "Not a valid backup file",
            """{"format":"other","schemaVersion":1}""" to "Not a IxviRa backup file",
            """{"format":"ixvira-backup","schemaVersion":2,"data":{}}""" to "Unsupported backup version (2). Update the app.",
        )
        // Each refusal must be an IllegalArgumentException carrying exactly this message.
        refusals.forEach { (file, message) ->
            assertEquals(message, assertFailsWith<IllegalArgumentException> { backup.importAll(file) }.message)
        }
        // After reloadAll the tables must still match the snapshot taken before the refused
        // imports.
        repo.reloadAll()
        assertEquals(before, tables())
    }
}
