/*
 * Drives the view model's performance jobs against real audio files. It covers playback control,
 * continuous play, speed and volume, the drummer's count-in and click track, lineup edits, cues,
 * MIDI patch sending and the Ctrl+D shortcut. Setup writes a WAV per song under target/perf-wavs,
 * maps each song to its file by normalizedSongKey, and puts the three songs on slot 1. It waits
 * for selectSlot(1) before any test body runs. Timing is checked by polling with waitFor and by
 * sleeps, so assertions use windows rather than exact values.
 */
package com.ixvira.desktop.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import com.ixvira.desktop.MainKeyHandler
import com.ixvira.desktop.audio.pcm
import com.ixvira.desktop.audio.sine
import com.ixvira.desktop.audio.waitFor
import com.ixvira.desktop.audio.wav
import com.ixvira.desktop.data.database.DesktopDatabase
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.MidiPatchEntity
import com.ixvira.desktop.data.entity.PerformanceSlotEntity
import com.ixvira.desktop.data.entity.SetlistEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.data.repository.DesktopRepository
import com.ixvira.desktop.licensing.LicenseManager
import com.ixvira.desktop.licensing.LicenseStatus
import com.ixvira.desktop.midi.StandIn
import com.ixvira.desktop.network.protocol.PlaybackState
import com.ixvira.desktop.util.DesktopPreferences
import com.ixvira.desktop.util.SongIdListHelper
import java.io.File
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue

/** Three songs with generated WAVs in a setlist on slot 1, driven as the Performance screen drives them. */
class PerformanceJobsTest {
    /**
     * DesktopDatabase.init runs before the repository is created.
     */
    private val repo = run { DesktopDatabase.init(); DesktopRepository() }
    private val songs = List(3) { SongEntity(title = "Song $it", bpm = 120) }
    /**
     * Built in the initializer, so the data and the selected slot are in place before each test
     * body.
     */
    private val vm: DesktopViewModel = runBlocking {
        repo.clearAllData()
        val dir = File("target/perf-wavs").apply { mkdirs() }
        songs.forEachIndexed { i, s ->
            repo.insertSong(s)
            // Each file gets its own sine argument: 440, 550 and 660.
            val f = wav(File(dir, "s$i.wav"), 44100, 2, pcm(44100, 2, 3.0, sine(440.0 + 110 * i)))
            // Audio is found through the song's normalized title-and-artist key, not through its
            // id.
            repo.insertAudioMapping(LocalAudioMappingEntity(normalizedSongKey(s.title, s.artist), f.absolutePath))
        }
        val set = SetlistEntity(name = "Gig", orderedSongIds = SongIdListHelper.fromList(songs.map { it.id }))
        repo.insertSetlist(set)
        repo.insertSlot(PerformanceSlotEntity(1, set.id))
        DesktopViewModel(repo).also { it.selectSlot(1).join() }
    }

    @AfterTest
    fun end() = vm.destroy()

    private fun state() = vm.sessionState.value

    @Test
    fun `slot 1 loads the set and play, pause, resume and stop drive the song`() {
        assertEquals(songs.map { it.id }, vm.activeSetlistSongs.value.map { it.id })
        vm.setSelectedSongIndex(1)
        vm.playSelectedSong()
        // A position past 300 ms shows that playback really advanced, not just the state flag.
        assertTrue(waitFor(3000) { vm.audioPositionMs.value > 300 })
        assertEquals(songs[1].id, state().activeSongId)
        assertEquals(PlaybackState.PLAYING, state().playbackState)
        vm.togglePlayPause()
        // Read right after pausing; 300 ms later, the position must still be within 100 ms of it.
        val kept = state().pausedAtPositionMs
        Thread.sleep(300)
        assertEquals(PlaybackState.PAUSED, state().playbackState)
        assertTrue(kept > 300 && vm.audioPositionMs.value in kept - 100..kept + 100, "position kept while paused")
        vm.togglePlayPause()
        // After resuming, playback continues from the kept position rather than from 0.
        assertTrue(waitFor(2000) { vm.audioPositionMs.value > kept + 200 })
        vm.requestStop()
        // Stop brings position and progress to zero, possibly a little after the call, hence the
        // wait.
        assertTrue(waitFor(2000) { vm.audioPositionMs.value == 0L && vm.audioProgress.value == 0f })
        assertEquals(PlaybackState.STOPPED, state().playbackState)
    }

    @Test
    fun `a song started with continuous play on hands the next one on without a gap`() {
        // Continuous play is switched on before anything plays.
        vm.toggleContinuousPlay()
        // A tap on a song while another plays.
        runBlocking { vm.requestPlaySong(songs[0].id, true).join(); vm.requestPlaySong(songs[1].id, true).join() }
        // The engine's session is kept, so the check below can tell whether the hand-off reused
        // it.
        val line = vm.audioEngine.session
        // Song 1 interrupted song 0. When song 1 ends, song 2 must become active by itself.
        assertTrue(waitFor(6000) { state().activeSongId == songs[2].id }, "the next song took over")
        assertSame(line, vm.audioEngine.session, "on the same line, with no stop between")
        assertEquals(PlaybackState.PLAYING, state().playbackState)
    }

    @Test
    fun `the global speed times the song's own speed shortens the song`() {
        // Timing starts at the 1000 ms position and ends when the engine stops, so start-up delay
        // is not counted.
        fun playToEnd(): Long {
            runBlocking { vm.requestPlaySong(songs[0].id, true).join() }
            assertTrue(waitFor(5000) { vm.audioEngine.currentPositionMs.value >= 1000 })
            val t0 = System.currentTimeMillis()
            assertTrue(waitFor(6000) { !vm.audioEngine.isPlaying.value })
            return System.currentTimeMillis() - t0
        }
        val normal = playToEnd()
        // The song's own 1.25 and the global 1.2 multiply to 1.5, so the remaining time should
        // shrink by about that factor. The 1.3..1.7 window allows for timing noise.
        runBlocking { vm.setSongSpeed(1.25f).join() }
        vm.setPlaybackSpeed(1.2f)
        val fast = playToEnd()
        // The song speed is stored in the song's extras, looked up with an empty artist because
        // these songs are built with a title only.
        assertEquals(1.25f, runBlocking { repo.getExtras(normalizedSongKey(songs[0].title, ""))?.speed })
        assertTrue(normal.toDouble() / fast in 1.3..1.7, "normal $normal ms, fast $fast ms")
    }

    @Test
    fun `song volume is stored per song up to 300 %`() = runBlocking {
        // 5 is over the ceiling and is stored as 3, that is 300 %.
        vm.setSongVolume(songs[1], 5f).join()
        assertEquals(3f, repo.getExtras(normalizedSongKey(songs[1].title, ""))?.volume)
    }

    @Test
    fun `the drummer hears the Settings count-in before the sample`() = runBlocking {
        // A count-in of 2 beats at the song's 120 BPM is 2 × 500 = 1000 ms.
        vm.setSampleCountIn(2)
        vm.toggleDrummer()
        val t0 = System.currentTimeMillis()
        vm.requestPlaySong(songs[0].id, true).join()
        assertTrue(waitFor(4000) { vm.audioEngine.currentPositionMs.value > 0 })
        // The sample's position moves only after the count-in, so at least 900 of the expected
        // 1000 ms must pass, leaving 100 ms slack.
        assertTrue(System.currentTimeMillis() - t0 >= 900, "2 beats at 120 BPM come first")
        vm.togglePlayPause()
        // Pausing the sample pauses the metronome with it.
        assertFalse(vm.metronomeEngine.isPlaying.value)
        vm.togglePlayPause()
        assertTrue(vm.metronomeEngine.isPlaying.value, "the metronome comes back with the sample")
        // Put back to 0 before the test ends.
        vm.setSampleCountIn(0)
    }

    @Test
    fun `the drummer hears a song's click-track file instead of the metronome`() = runBlocking {
        val click = wav(File("target/perf-wavs/click.wav"), 44100, 2, pcm(44100, 2, 3.0, sine(1000.0)))
        // With a click file assigned to song 0, the drummer hears that file instead of the
        // metronome.
        vm.setClickTrack(songs[0], click.absolutePath).join()
        vm.toggleDrummer()
        vm.requestPlaySong(songs[0].id, true).join()
        // A fixed wait gives the click engine time to start.
        Thread.sleep(500)
        assertTrue(vm.clickTrackEngine.isPlaying.value, "the click file plays")
        assertFalse(vm.metronomeEngine.isPlaying.value)
        vm.togglePlayPause()
        assertFalse(vm.clickTrackEngine.isPlaying.value)
        vm.togglePlayPause()
        assertTrue(vm.clickTrackEngine.isPlaying.value)
    }

    @Test
    fun `moving and swapping songs marks the lineup modified`() = runBlocking {
        vm.setSelectedSongIndex(1)
        // Moving the song at index 2 to index 1 gives the order 0, 2, 1.
        vm.moveSongInActiveSetlist(2, 1)
        // The selection stays on the song it was on.
        assertEquals(2, vm.selectedSongIndex.value)
        // A target of -1 is outside the list, so the order stays 0, 2, 1.
        vm.moveSongInActiveSetlist(0, -1)
        assertEquals(listOf(songs[0], songs[2], songs[1]).map { it.id }, state().performanceLineup)
        val other = SongEntity(title = "Encore").also { repo.insertSong(it) }
        vm.swapSongInActiveSetlist(0, other.id).join()
        // songs[1] already sits at index 2. After putting it at index 1, the lineup is other,
        // songs[1], songs[2], so songs[2] takes the old place.
        vm.swapSongInActiveSetlist(1, songs[1].id).join()
        assertEquals(listOf(other, songs[1], songs[2]).map { it.id }, vm.activeSetlistSongs.value.map { it.id })
        assertTrue(vm.lineupModified.value)
        // Selecting the slot again reloads its setlist and clears the modified flag.
        vm.selectSlot(1).join()
        assertEquals(false, vm.lineupModified.value)
    }

    @Test
    fun `a cue added at 2 s is jumped to`() = runBlocking {
        val song = songs[0]
        // Before playback, adding a cue stores nothing.
        vm.addTimestamp(song, "Early").join()
        assertTrue(repo.getTimestampsForSongOnce(normalizedSongKey(song.title, "")).isEmpty(), "no cue before playing")
        vm.requestPlaySong(song.id, true).join()
        // A cue takes the current position, so playback is allowed to pass 2000 ms first.
        assertTrue(waitFor(4000) { vm.audioEngine.currentPositionMs.value >= 2000 })
        vm.addTimestamp(song, "Chorus").join()
        val cue = repo.getTimestampsForSongOnce(normalizedSongKey(song.title, "")).single()
        // A jump to 0 lands before 1000 ms, so the later jump has to move the position forward.
        vm.jumpToTimestamp(song.id, 0).join()
        assertTrue(vm.audioEngine.currentPositionMs.value < 1000)
        vm.jumpToTimestamp(song.id, cue.positionMs).join()
        // The cue was taken at or after 2000 ms, so a landing between 1900 and 2600 is accepted.
        assertTrue(waitFor(1000) { vm.audioEngine.currentPositionMs.value in 1900..2600 })
    }

    @Test
    fun `a patch slot sends its learned bytes`() = runBlocking {
        val nt = normalizedSongKey(songs[0].title, "")
        // The learned bytes are stored as hex text on slot 2 of song 0.
        repo.insertMidiPatch(MidiPatchEntity(songTitle = nt, slot = 2, displayName = "Pad", midiData = "C005"))
        // StandIn is attached to vm.midiManager, and StandIn.sent() lists what went out.
        StandIn.connect(vm.midiManager)
        vm.setActivePatchSlot(songs[0].id, nt, 2)
        vm.sendMidiPatch(nt, 2).join()
        // On the wire, the bytes are checked as spaced hex pairs.
        StandIn.waitFor("program change") { StandIn.sent().any { it.second == "C0 05" } }
        assertEquals(songs[0].id to 2, vm.activePatchSlot.value)
    }

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun `Ctrl+D opens a detached lyrics window on a trial and nothing once it expired`() {
        // Each call sets the trial start daysAgo back, reinitializes LicenseManager, and builds
        // the pro flag as true for PRO or TRIAL.
        fun ctrlD(daysAgo: Long): Int {
            DesktopPreferences.setTrialStartDate(Instant.now().minus(daysAgo, ChronoUnit.DAYS))
            LicenseManager.initialize()
            val status = LicenseManager.licenseStatus.value
            val pro = mutableStateOf(status == LicenseStatus.PRO || status == LicenseStatus.TRIAL)
            val handler = MainKeyHandler(vm, mutableStateOf(Screen.PERFORMANCE), pro, mutableStateOf(false))
            // The handler reports Ctrl+D as handled in both cases, so only the window count shows
            // whether it acted.
            assertTrue(handler(KeyEvent(Key.D, KeyEventType.KeyDown, isCtrlPressed = true)))
            return vm.detachedLyricsWindows.value.size
        }
        // One day into the trial opens one window. It is closed so that the 40-day case starts
        // from zero.
        assertEquals(1, ctrlD(1))
        vm.closeDetachedLyricsWindow(vm.detachedLyricsWindows.value.single().id)
        assertEquals(0, ctrlD(40))
    }
}
