/*
 * Tests the Songs screen's work on a fresh view model built over a new repository, with the
 * database emptied before each test. Edits go through the view model's job-returning functions.
 * Results are then checked in the repository under normalizedSongKey, built from the title and an
 * artist, which is empty when none was set. Audio and bulk tests write generated click WAV files
 * into a directory under target. The last test drives the same flow through the screen's add
 * dialog.
 */
package com.ixvira.desktop.songs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.ixvira.desktop.audio.pcm
import com.ixvira.desktop.audio.wav
import com.ixvira.desktop.audio.waitFor
import com.ixvira.desktop.data.database.DesktopDatabase
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.data.repository.DesktopRepository
import com.ixvira.desktop.ui.screens.SongsScreen
import com.ixvira.desktop.util.DesktopPreferences
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.Screen
import com.ixvira.desktop.viewmodel.addSong
import com.ixvira.desktop.viewmodel.bulkAssignSamples
import com.ixvira.desktop.viewmodel.bulkImportLyrics
import com.ixvira.desktop.viewmodel.deleteSong
import com.ixvira.desktop.viewmodel.exportSongsCsv
import com.ixvira.desktop.viewmodel.importSongsCsv
import com.ixvira.desktop.viewmodel.setAudioMapping
import com.ixvira.desktop.viewmodel.setLyrics
import com.ixvira.desktop.viewmodel.setPatches
import com.ixvira.desktop.viewmodel.unlinkLyrics
import com.ixvira.desktop.viewmodel.updateSong
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SongsJobsTest {
    private lateinit var vm: DesktopViewModel
    /**
     * This runs each time the class is instantiated, which under JUnit 5's default lifecycle means
     * before each test, so every test starts with an empty directory.
     */
    private val dir = File("target/songs-test").apply { deleteRecursively(); mkdirs() }

    @BeforeTest
    fun start() = runBlocking {
        DesktopDatabase.init()
        vm = DesktopViewModel(DesktopRepository())
        vm.repository.clearAllData()
    }

    @AfterTest
    fun stop() = vm.destroy()

    /**
     * This reads the current list and throws if no song has that title.
     */
    private fun song(title: String) = vm.allSongs.value.first { it.title == title }

    @Test
    fun `a song is added, edited and deleted`() = runBlocking {
        vm.addSong(SongEntity(title = "Shalala", bpm = 100, rootKey = "D", timeSignatureNumerator = 3)).join()
        // Time signature and similar fields are stored as extras keyed by title and artist; with
        // no artist, the artist part of the key is "".
        assertEquals(3, vm.repository.getExtras(normalizedSongKey("Shalala", ""))!!.timeSignatureNumerator)
        vm.updateSong(song("Shalala").copy(artist = "Band", bpm = 120)).join()
        assertEquals(120, song("Shalala").bpm)
        assertEquals("Band", song("Shalala").artist)
        vm.deleteSong(song("Shalala")).join()
        assertTrue(vm.allSongs.value.isEmpty())
    }

    @Test
    fun `lyrics are set and cleared`() = runBlocking {
        vm.addSong(SongEntity(title = "Amen")).join()
        vm.setLyrics(song("Amen"), "line one\nline two").join()
        assertEquals("line one\nline two", vm.repository.getLyrics(normalizedSongKey("Amen", ""))?.lyrics)
        vm.unlinkLyrics(song("Amen")).join()
        assertNull(vm.repository.getLyrics(normalizedSongKey("Amen", "")))
    }

    /** Clicks at [bpm] for [seconds]: short bursts of a 1 kHz tone on silence. */
    private fun clickWav(file: File, bpm: Int, seconds: Double) = wav(file, 44100, 1, pcm(44100, 1, seconds) { t ->
        val beat = 60.0 / bpm
        if (t % beat < 0.02) kotlin.math.sin(2 * Math.PI * 1000 * t) else 0.0
    })

    @Test
    fun `audio is assigned with its duration and bpm detected, then cleared`() = runBlocking {
        vm.addSong(SongEntity(title = "Click")).join()
        val file = clickWav(File(dir, "click.wav"), 120, 8.0)
        vm.setAudioMapping(song("Click").id, file.absolutePath).join()
        val nk = normalizedSongKey("Click", "")
        assertEquals(file.absolutePath, vm.repository.getAudioMapping(nk)?.audioUri)
        // BPM detection ends after the mapping job returns, so the test polls until bpmSource
        // becomes detected.
        assertTrue(waitFor(5000) { vm.allSongs.value.first().bpmSource == "detected" })
        with(song("Click")) {
            // 8 s of audio gives 8000 ms, and the duration is marked as taken from the audio.
            assertEquals(8000L, durationMs)
            assertEquals("audio", durationSource)
            assertTrue(bpm in 118..122, "bpm $bpm")
        }
        vm.setAudioMapping(song("Click").id, null).join()
        assertNull(vm.repository.getAudioMapping(nk)?.audioUri)
    }

    @Test
    fun `csv export then import into an emptied library gives the same songs`() = runBlocking {
        vm.addSong(SongEntity(title = "One, Two", artist = "A", bpm = 90, vocalists = "Ann,Bob", rootKey = "Eb",
            transpose = 2, activeTranspose = true)).join()
        vm.addSong(SongEntity(title = "Three", bpm = 140, rootKey = "G")).join()
        vm.setPatches(song("Three"), listOf("C45", "A12")).join()
        // IDs are blanked because the import creates new ones; only the listed fields are compared
        // below.
        val before = vm.allSongs.value.map { it.copy(id = "") }.sortedBy { it.title }
        val csv = File(dir, "songs.csv").absolutePath
        vm.exportSongsCsv(csv) {}.join()
        // The repository is cleared directly, so the import starts with no songs and counts both
        // as new.
        vm.repository.clearAllData()
        var result = ""
        vm.importSongsCsv(csv) { result = it }.join()
        assertEquals("Imported: 2 new, 0 updated", result)
        val after = vm.allSongs.value.map { it.copy(id = "") }.sortedBy { it.title }
        assertEquals(before.map { listOf(it.title, it.artist, it.bpm, it.vocalists, it.rootKey, it.transpose, it.activeTranspose) },
            after.map { listOf(it.title, it.artist, it.bpm, it.vocalists, it.rootKey, it.transpose, it.activeTranspose) })
        assertEquals("C45,A12", vm.repository.getPatch(normalizedSongKey("Three", ""))?.patchNumbers)
        // A CSV without an artist column updates "One, Two" by A, and the patch goes with that song.
        File(csv).writeText("\"One, Two\",,,,B10,\n")
        vm.importSongsCsv(csv) {}.join()
        // The patch is stored under the key with artist A, so the row matched the existing song
        // even though its artist field is empty.
        assertEquals("B10", vm.repository.getPatch(normalizedSongKey("One, Two", "A"))?.patchNumbers)
    }

    @Test
    fun `bulk lyrics and bulk samples match files in a folder by title`() = runBlocking {
        vm.addSong(SongEntity(title = "Shalala")).join()
        vm.addSong(SongEntity(title = "Amen")).join()
        val folder = File(dir, "bulk").apply { mkdirs() }
        File(folder, "Lyrics - Shalala.txt").writeText("la la")
        File(folder, "Lyrics - Unknown.txt").writeText("?")
        clickWav(File(folder, "Sample - Amen.wav"), 100, 3.0)
        clickWav(File(folder, "Sample - Nobody.wav"), 100, 3.0)
        val toasts = mutableListOf<String>()
        // The collector starts at once, so no toast from the bulk jobs is missed.
        val collector = launch(start = CoroutineStart.UNDISPATCHED) { vm.toastMessage.collect { toasts += it } }
        var lyrics = ""
        // No join here: the assertions below need each callback to have run by the time these
        // calls return.
        vm.bulkImportLyrics(folder.path) { lyrics = it }
        var samples = ""
        vm.bulkAssignSamples(folder.path) { samples = it }
        assertEquals("Matched: 1, Skipped: 1", lyrics)
        assertEquals("Matched: 1, Skipped: 1", samples)
        assertEquals("la la", vm.repository.getLyrics(normalizedSongKey("Shalala", ""))?.lyrics)
        assertTrue(vm.repository.getAudioMapping(normalizedSongKey("Amen", ""))!!.audioUri!!.endsWith("Sample - Amen.wav"))
        // Toasts can arrive after the callbacks, so the test polls for up to 2 s until both are
        // in.
        withTimeout(2000) { while (toasts.size < 2) delay(10) }
        assertEquals(listOf("Lyrics: 1 imported, 1 unmatched", "Samples: 1 matched, 1 unmatched"), toasts)
        // runBlocking waits for its child coroutines, so the collector must be cancelled for the
        // test to end.
        collector.cancel()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a song is added through the screen's dialog`() = runComposeUiTest {
        // The guide is marked as seen in the preferences and in the view model, so the screen
        // opens straight onto the empty library.
        DesktopPreferences.setGuideShown(Screen.SONGS.name, true)
        vm.markGuideSeen(Screen.SONGS)
        setContent { SongsScreen(vm) }
        // An empty library offers this button in place of a song list.
        onNodeWithText("Add Your First Song").performClick()
        onNodeWithText("Song Title").performTextInput("Hosanna")
        onNodeWithText("Save").performClick()
        // The list updates asynchronously, so the test waits until a node shows the new title.
        waitUntil(timeoutMillis = 5000) { onAllNodesWithText("Hosanna").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("Hosanna"), vm.allSongs.value.map { it.title })
    }
}
