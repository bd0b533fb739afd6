package com.ixvira.desktop.arp

/**
 * Return a new event list with every NOTE_ON / NOTE_OFF note number
 * shifted by [semitones], clamped to MIDI range 0..127 by coerceIn.
 * deltaUs, velocity, type, and all other events are unchanged.
 *
 * Allocates a new list only when transposition is non-zero — the
 * common case (transpose=0) returns the input list unchanged so the
 * caller can fast-path without copying.
 */
fun transposeEvents(
    events: List<ArpMidiEvent>,
    semitones: Int,
): List<ArpMidiEvent> {
    // Returns the same list instance, not a copy.
    if (semitones == 0 || events.isEmpty()) return events
    val out = ArrayList<ArpMidiEvent>(events.size)
    for (e in events) {
        when (e.type) {
            ArpEventType.NOTE_ON, ArpEventType.NOTE_OFF -> {
                // Clamping can merge notes: 120 + 12 = 132 becomes 127, the same as 115 + 12.
                val newNote = (e.note + semitones).coerceIn(0, 127)
                // copy changes only the note and keeps deltaUs, velocity and type.
                out.add(e.copy(note = newNote))
            }
            // Other events carry no note number; keep them so their
            // deltaUs still counts toward the timing of later events.
            else -> out.add(e)
        }
    }
    return out
}
