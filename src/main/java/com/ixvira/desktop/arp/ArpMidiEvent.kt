package com.ixvira.desktop.arp

/**
 * A representation of a parsed MIDI event used internally by the arpeggiator engine.
 */
data class ArpMidiEvent(
    val type: ArpEventType,
    val note: Int,
    val velocity: Int,
    val deltaTimeMs: Long,
    /**
     * Microsecond-precision inter-event delta. `0` when only [deltaTimeMs] is known.
     * [deltaUs] prefers this value when `> 0`.
     */
    val deltaTimeUs: Long = 0L,
) {
    /**
     * Effective inter-event delta in microseconds. Uses [deltaTimeUs] when it is set; falls back
     * to `deltaTimeMs * 1000`.
     */
    fun deltaUs(): Long = if (deltaTimeUs > 0L) deltaTimeUs else deltaTimeMs * 1000L
}
