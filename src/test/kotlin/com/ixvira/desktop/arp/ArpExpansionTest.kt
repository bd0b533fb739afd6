/*
 * Checks two pure event transforms. transposeEvents shifts note numbers within 0..127 and keeps
 * timing, and expandWithDelay appends echoes of the whole pattern. The helpers take delta times in
 * milliseconds, and deltaUs gives them back in microseconds.
 */
package com.ixvira.desktop.arp

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class ArpExpansionTest {

    private fun on(note: Int, vel: Int, ms: Long) = ArpMidiEvent(ArpEventType.NOTE_ON, note, vel, ms)
    private fun off(note: Int, ms: Long) = ArpMidiEvent(ArpEventType.NOTE_OFF, note, 0, ms)

    @Test
    fun `transpose shifts notes and clamps to the MIDI range`() {
        val events = listOf(on(120, 100, 0), off(120, 100), on(5, 90, 50), off(5, 100))
        // A shift of zero returns the very same list, not a copy.
        assertSame(events, transposeEvents(events, 0))
        assertEquals(listOf(127, 127, 17, 17), transposeEvents(events, 12).map { it.note })
        assertEquals(listOf(108, 108, 0, 0), transposeEvents(events, -12).map { it.note })
        assertEquals(events.map { it.deltaUs() }, transposeEvents(events, 12).map { it.deltaUs() })
    }

    @Test
    fun `delay adds echoes spaced by the delay with falling velocity`() {
        val events = listOf(on(60, 100, 0), off(60, 100))
        // Two repeats 250 ms apart with falloff 0.5: the note at 0 ms with velocity 100 echoes at
        // 250 ms with 50 and at 500 ms with 25.
        val out = expandWithDelay(events, delayRepeats = 2, delayMs = 250, delayFalloff = 0.5f)
        var t = 0L
        // Delta times are summed into absolute microseconds so each event can be checked by when
        // it sounds.
        val abs = out.map { t += it.deltaUs(); t to it }
        val ons = abs.filter { it.second.type == ArpEventType.NOTE_ON }
        assertEquals(listOf(0L, 250_000L, 500_000L), ons.map { it.first })
        assertEquals(listOf(100, 50, 25), ons.map { it.second.velocity })
        val offs = abs.filter { it.second.type == ArpEventType.NOTE_OFF }
        // Each echo keeps the original note's 100 ms length.
        assertEquals(listOf(100_000L, 350_000L, 600_000L), offs.map { it.first })
        // A leading rest stays before the first note.
        assertEquals(50_000L, expandWithDelay(listOf(on(60, 100, 50), off(60, 100)), 2, 250, 0.5f).first().deltaUs())
    }

    @Test
    fun `echoes stop once the velocity rounds below one`() {
        val events = listOf(on(60, 4, 0), off(60, 10))
        val out = expandWithDelay(events, delayRepeats = 8, delayMs = 100, delayFalloff = 0.5f)
        // 4 * 0.5^k: 2, 1, 0.5 (rounds to 1), then 0.25 rounds to 0 and the echoes stop
        assertEquals(listOf(4, 2, 1, 1), out.filter { it.type == ArpEventType.NOTE_ON }.map { it.velocity })
        // With no repeats the input list itself comes back.
        assertSame(events, expandWithDelay(events, delayRepeats = 0, delayMs = 100, delayFalloff = 0.5f))
    }
}
