/*
 * Plays a two-event pattern through PatternPlayer on a MidiPatchManager connected by StandIn, then
 * checks the messages and timing StandIn.sent() records. The latch counted down by onComplete
 * marks when PLAY_ONCE has finished.
 */
package com.ixvira.desktop.arp

import com.ixvira.desktop.midi.MidiPatchManager
import com.ixvira.desktop.midi.StandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PatternPlayerTest {
    private val manager = MidiPatchManager()

    @AfterTest
    fun tearDown() = manager.destroy()

    @Test
    fun playsATransposedPatternWithDelayEchoesAtThePatternsSpacing() {
        StandIn.connect(manager)
        val pattern = listOf(
            ArpMidiEvent(ArpEventType.NOTE_ON, 60, 100, deltaTimeMs = 0),
            ArpMidiEvent(ArpEventType.NOTE_OFF, 60, 0, deltaTimeMs = 100),
        )
        val done = CountDownLatch(1)
        PatternPlayer(manager, onComplete = done::countDown)
            .start(expandWithDelay(transposeEvents(pattern, 2), 1, 200, 0.5f), ArpTriggerMode.PLAY_ONCE)
        assertTrue(done.await(3, TimeUnit.SECONDS))

        val sent = StandIn.sent()
        assertEquals(listOf("90 3E 64", "80 3E 00", "90 3E 32", "80 3E 00"), sent.map { it.second })
        val offsets = sent.map { it.first - sent[0].first }
        // Offsets are measured from the first message and may drift by up to 30 ms.
        listOf(0.0, 100.0, 200.0, 300.0).zip(offsets).forEach { (want, got) ->
            assertTrue(abs(got - want) < 30.0, "offsets $offsets, want 0/100/200/300 ms")
        }
    }
}
