package com.ixvira.desktop.midicontrol

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.google.gson.Gson
import com.ixvira.desktop.arp.ArpEventType.NOTE_OFF
import com.ixvira.desktop.arp.ArpEventType.NOTE_ON
import com.ixvira.desktop.arp.ArpMidiEvent
import com.ixvira.desktop.data.database.DesktopDatabase
import com.ixvira.desktop.data.entity.ArpPatternEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.repository.DesktopRepository
import com.ixvira.desktop.midi.StandIn
import com.ixvira.desktop.ui.screens.MidiControlScreen
import com.ixvira.desktop.ui.screens.midicontrol.arp.ArpKeyboardVisualizer
import com.ixvira.desktop.viewmodel.ArpEventListType
import com.ixvira.desktop.viewmodel.ArpUiEvent
import com.ixvira.desktop.viewmodel.DesktopViewModel
import com.ixvira.desktop.viewmodel.assignArpTriggerKey
import com.ixvira.desktop.viewmodel.midiLearnedMessageCount
import com.ixvira.desktop.viewmodel.saveMidiPatch
import com.ixvira.desktop.viewmodel.startMidiLearn
import com.ixvira.desktop.viewmodel.stopMidiLearn
import com.ixvira.desktop.viewmodel.updateArpPatternTranspose
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class MidiControlTest {
    /**
     * Clearing runs before the view model is built, so patterns left from earlier tests never
     * count toward this test's slot or its lists.
     */
    private val repo = DesktopDatabase.init().let { DesktopRepository() }.also { runBlocking { it.clearAllData() } }
    private val vm = DesktopViewModel(repo)
    private val song = SongEntity(title = "Midi Song", artist = "Band")
    private val key = "midi song::band"

    init {
        vm.openMidiControlForSong(song)
        StandIn.connect(vm.midiManager)
    }

    @AfterTest
    fun tearDown() = vm.destroy()

    /**
     * ArpEventListType supplies the generic list type Gson needs to rebuild a List<ArpMidiEvent>
     * from JSON.
     */
    private fun events(json: String): List<ArpMidiEvent> = Gson().fromJson(json, ArpEventListType().type)

    /** Notes the program sent from [from] on, as hex. */
    private fun sentFrom(from: Int) = StandIn.sent().drop(from).map { it.second }

    /**
     * Records the given lines as one take: start, wait, play, wait until every line has reached
     * arpLiveNotes, then stop, so no late note is cut off.
     */
    private fun record(vararg lines: String) {
        vm.startArpRecording()
        Thread.sleep(120)
        StandIn.feed(*lines)
        StandIn.waitFor("${lines.size} live notes") { vm.arpLiveNotes.value.size == lines.size }
        vm.stopArpRecording()
    }

    /**
     * Inserts straight through the repository rather than the view model, so callers wait for
     * arpPatterns to pick the rows up; cancel defaults to true and resume to false.
     */
    private fun pattern(note: Int, mode: String, vararg events: ArpMidiEvent, cancel: Boolean = true, resume: Boolean = false) =
        ArpPatternEntity(
            normalizedSongKey = key, patchSlot = 1, assignedNote = note, name = mode, triggerMode = mode,
            cancelOnRepress = cancel, resumeOnRepress = resume, eventsJson = Gson().toJson(events.toList(), ArpEventListType().type),
        ).also { runBlocking { repo.insertArpPattern(it) } }

    @Test
    fun `a patch learned on slot 1 is saved for the song and sends what was learned`() {
        vm.startMidiLearn()
        StandIn.feed("C0 05", "90 3C 64", "B0 07 64")
        StandIn.waitFor("two captured messages") { vm.midiLearnedMessageCount.value == 2 }
        vm.saveMidiPatch(song, 1, "Lead", vm.stopMidiLearn())
        StandIn.waitFor("the saved patch") { vm.allMidiPatches.value.any { it.songTitle == key && it.slot == 1 } }
        val patch = vm.allMidiPatches.value.single { it.songTitle == key && it.slot == 1 }
        assertEquals("Lead", patch.displayName)

        val before = StandIn.sent().size
        vm.midiManager.sendPatch(patch.midiData)
        StandIn.waitFor("two messages sent") { StandIn.sent().size == before + 2 }
        assertEquals(listOf("C0 05", "B0 07 64"), sentFrom(before))
    }

    @Test
    fun `four recorded notes save as one pattern whose first delta is the wait before the first note`() {
        record("90 3C 64", "80 3C 00", "90 3E 64", "80 3E 00", "90 40 64", "80 40 00", "90 41 64", "80 41 00")
        // The first event's delta counts from the start of recording, so it holds the 120 ms wait.
        val first = vm.arpLastRecordingEvents.value.first().deltaTimeMs
        assertTrue(first >= 120, "first delta $first ms")
        // With trimStart false that wait is kept as the saved pattern's first delta.
        vm.saveArpPattern("Riff", trimStart = false)
        StandIn.waitFor("the saved pattern") { vm.arpPatterns.value.size == 1 }

        val saved = vm.arpPatterns.value.single()
        assertEquals("Riff", saved.name)
        val events = events(saved.eventsJson)
        assertEquals(listOf(0x3C, 0x3E, 0x40, 0x41), events.filter { it.type == NOTE_ON }.map { it.note })
        assertEquals(first, events.first().deltaTimeMs)
    }

    @Test
    fun `trimStart zeroes the first delta, and a fifth save in the slot is refused`() = runBlocking {
        // Three patterns already fill slot 1 of key, so one save reaches four and the next goes
        // over the limit.
        repeat(3) { pattern(-1, "PLAY_ONCE", ArpMidiEvent(NOTE_ON, 60, 100, 0)) }
        StandIn.waitFor("three patterns") { vm.arpPatterns.value.size == 3 }
        record("90 3C 64")
        // UNDISPATCHED starts collecting arpUiEvents at once on this thread, before saveArpPattern
        // can emit, so the event is not missed.
        val saved = async(start = CoroutineStart.UNDISPATCHED) { vm.arpUiEvents.first() }
        // A blank name is replaced by "Pattern 4": three stored patterns plus this one.
        vm.saveArpPattern("", trimStart = true)
        assertEquals(ArpUiEvent.Saved("Pattern 4"), saved.await())
        StandIn.waitFor("four patterns") { vm.arpPatterns.value.size == 4 }
        assertEquals(0L, events(vm.arpPatterns.value.single { it.name == "Pattern 4" }.eventsJson).single().deltaTimeMs)

        record("90 3C 64")
        val refused = async(start = CoroutineStart.UNDISPATCHED) { vm.arpUiEvents.first() }
        vm.saveArpPattern("Fifth", trimStart = false)
        assertEquals(ArpUiEvent.MaxPatternsReached, refused.await())
        // The refused save writes nothing, so the slot still holds four.
        assertEquals(4, repo.getArpPatternsForSongPatch(key, 1).size)
    }

    @Test
    fun `a pattern assigned to a key plays transposed when that key comes in`() {
        val p = pattern(-1, "PLAY_ONCE", ArpMidiEvent(NOTE_ON, 60, 100, 0), ArpMidiEvent(NOTE_OFF, 60, 0, 30))
        // Key 48 arrives as "90 30 64"; the pattern's note 60 shifted up 2 semitones becomes 62,
        // sent as 0x3E with the velocity 100 (0x64) kept.
        vm.assignArpTriggerKey(p.id, 48)
        vm.updateArpPatternTranspose(p.id, 2)
        StandIn.waitFor("the key and transpose") { vm.arpPatterns.value.singleOrNull()?.let { it.assignedNote == 48 && it.transposeSemitones == 2 } == true }

        val before = StandIn.sent().size
        StandIn.feed("90 30 64")
        StandIn.waitFor("the pattern's notes") { sentFrom(before).size >= 2 }
        assertEquals(listOf("90 3E 64", "80 3E 00"), sentFrom(before))
        // Waiting for the pattern to finish leaves no pattern still running when the test ends.
        StandIn.waitFor("the pattern to end") { vm.liveActivePatternIds.value.isEmpty() }
    }

    @Test
    fun `HOLD stops on release, cancel-on-repress stops on a second press, resume-on-repress resumes where it stopped`() {
        // The 3000 ms note lasts longer than the 1000 ms waits below, so any stop seen there comes
        // from a release or a repress, not from the pattern running out.
        val long = arrayOf(ArpMidiEvent(NOTE_ON, 60, 100, 0), ArpMidiEvent(NOTE_OFF, 60, 0, 3000))
        // The three patterns answer keys 48, 50 and 52, fed as 0x30, 0x32 and 0x34.
        val hold = pattern(48, "HOLD", *long)
        val loop = pattern(50, "LOOP", *long)
        val resume = pattern(52, "PLAY_ONCE", ArpMidiEvent(NOTE_ON, 60, 100, 0), ArpMidiEvent(NOTE_OFF, 60, 0, 50),
            ArpMidiEvent(NOTE_ON, 62, 100, 1000), ArpMidiEvent(NOTE_OFF, 62, 0, 50), resume = true)
        StandIn.waitFor("three patterns") { vm.arpPatterns.value.size == 3 }
        fun playing(id: String) = id in vm.liveActivePatternIds.value

        StandIn.feed("90 30 64")
        StandIn.waitFor("HOLD playing") { playing(hold.id) }
        StandIn.feed("80 30 00")
        StandIn.waitFor("HOLD stopped on release", 1000) { !playing(hold.id) }

        StandIn.feed("90 32 64")
        StandIn.waitFor("LOOP playing") { playing(loop.id) }
        // With cancelOnRepress left true, the second press of key 50 stops the LOOP pattern.
        StandIn.feed("80 32 00", "90 32 64")
        StandIn.waitFor("LOOP stopped on the second press", 1000) { !playing(loop.id) }

        val before = StandIn.sent().size
        StandIn.feed("90 34 64")
        // Waiting for the first note's off (80 3C 00) places the second press in the 1000 ms gap
        // before note 62.
        StandIn.waitFor("the first note over") { "80 3C 00" in sentFrom(before) }
        StandIn.feed("90 34 64")
        StandIn.waitFor("stopped on the second press", 1000) { !playing(resume.id) }
        // Only output after this point is compared, so the next note-on shows where the pattern
        // resumed.
        val resumedFrom = StandIn.sent().size
        StandIn.feed("90 34 64")
        StandIn.waitFor("the second note") { sentFrom(resumedFrom).any { it.startsWith("90") } }
        // resumeOnRepress makes the third press continue with note 62 (0x3E) instead of starting
        // again at 60.
        assertEquals("90 3E 64", sentFrom(resumedFrom).first { it.startsWith("90") })
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the screen shows the connection, the song's patch slots and the arp tabs`() = runComposeUiTest {
        setContent { MidiControlScreen(vm) }
        onNodeWithText("Midi Song").assertExists()
        onNodeWithText("MIDI Connection").assertExists()
        onNodeWithText("Connected: IxviRa MIDI Stand-in").assertExists()
        // A slot with no saved patch shows a dash after its number.
        onNodeWithText("Slot 1: —").assertExists()
        onNodeWithText("Patterns").performClick()
        onNodeWithText("No patterns yet — record one in the Record tab").assertExists()
        onNodeWithText("Keys").performClick()
        onNodeWithText("No keys assigned").assertExists()
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a black key takes taps also where it lies over the next white key`() = runComposeUiTest {
        val taps = mutableListOf<Int>()
        setContent { ArpKeyboardVisualizer(emptyList(), onKeyTap = { taps += it }) }
        // C#1 spans 23..43 dp (4 dp padding); D1's slot begins at 34 dp.
        onRoot().performTouchInput { click(Offset(39.dp.toPx(), 24.dp.toPx())) }
        waitForIdle()
        // The tap at 39 dp lies in D1's slot, which begins at 34 dp, yet inside C#1's span up to
        // 43 dp, so only C#1 is reported, as note 25.
        assertEquals(listOf(25), taps)
    }
}
