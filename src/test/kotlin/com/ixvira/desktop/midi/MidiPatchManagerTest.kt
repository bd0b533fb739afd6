package com.ixvira.desktop.midi

import java.util.concurrent.CopyOnWriteArrayList
import javax.sound.midi.MidiSystem
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class MidiPatchManagerTest {
    private val manager = MidiPatchManager()

    @AfterTest
    fun tearDown() = manager.destroy()

    @Test
    fun connectOpensTheListedPortAndDisconnectClosesIt() {
        StandIn.connect(manager)
        assertEquals(MidiConnectionState.CONNECTED, manager.connectionState.value)
        assertEquals("IxviRa MIDI Stand-in", manager.connectedDeviceName.value)
        // The device is looked up through javax.sound.midi on its own, so isOpen shows the real
        // port state rather than the manager's flag.
        val device = MidiSystem.getMidiDevice(manager.getAvailableDevices().single { it.displayName == "IxviRa MIDI Stand-in" }.info)
        assertTrue(device.isOpen)

        manager.disconnect()
        assertEquals(MidiConnectionState.DISCONNECTED, manager.connectionState.value)
        assertFalse(device.isOpen)
    }

    @Test
    fun sendPatchSendsEachMessageInOrder() {
        StandIn.connect(manager)
        // The patch string separates messages by ';' with no spaces in a message, so "B00000" goes
        // out as B0 00 00 and "C005" as C0 05.
        manager.sendPatch("B00000;C005")
        StandIn.waitFor("two messages") { StandIn.sent().size == 2 }
        val sent = StandIn.sent()
        assertEquals(listOf("B0 00 00", "C0 05"), sent.map { it.second })
        // Log times are milliseconds since the port opened; 49 rather than 50 leaves one
        // millisecond of slack for the gap the messages need.
        assertTrue(sent[1].first - sent[0].first >= 49.0, "50 ms between messages: $sent")
    }

    @Test
    fun learnCapturesProgramAndControlChangesButNotNotes() {
        StandIn.connect(manager)
        manager.startLearning()
        assertTrue(manager.isLearning.value)
        // Only the program change (C0) and control change (B0) are captured; the note-on between
        // them is dropped, so two messages come back joined by ';'.
        StandIn.feed("C0 05", "90 3C 64", "B0 07 64")
        StandIn.waitFor("two captured messages") { manager.learnedMessageCount.value == 2 }
        assertEquals("C005;B00764", manager.stopLearning())
        assertFalse(manager.isLearning.value)
    }

    @Test
    fun liveNotesArriveOnceAfterAReconnectAndReachRecordingOnlyWhileItRuns() {
        StandIn.connect(manager)
        // Connecting twice in a row; each note must still reach the live listener only once.
        StandIn.connect(manager)
        val live = CopyOnWriteArrayList<String>()
        val recorded = CopyOnWriteArrayList<String>()
        manager.setLiveNoteListener { type, pitch, velocity, _ -> live.add("$type $pitch $velocity") }
        manager.setArpNoteListener { type, pitch, velocity, _ -> recorded.add("$type $pitch $velocity") }

        StandIn.feed("90 3C 64", "80 3C 00")
        StandIn.waitFor("two live notes") { live.size == 2 }
        // The pause gives any second delivery of a note time to arrive before the exact list is
        // asserted.
        Thread.sleep(100)
        assertEquals(listOf("NOTE_ON 60 100", "NOTE_OFF 60 0"), live)
        assertEquals(emptyList(), recorded)

        manager.startArpRecording()
        // A note-on with velocity 0 is reported as NOTE_OFF, to the recording listener and also to
        // the live listener, which keeps receiving while recording runs.
        StandIn.feed("90 40 00")
        StandIn.waitFor("a recorded note") { recorded.size == 1 }
        assertEquals(listOf("NOTE_OFF 64 0"), recorded)
        assertEquals("NOTE_OFF 64 0", live.last())
    }
}
