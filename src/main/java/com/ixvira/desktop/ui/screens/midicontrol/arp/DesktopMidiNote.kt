package com.ixvira.desktop.ui.screens.midicontrol.arp

/** Converts MIDI note numbers to note names with octave. */
object DesktopMidiNote {
    private val NAMES = arrayOf("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B")
    fun noteToName(note: Int): String {
        // Out-of-range notes clamp, so 127 gives G9 and 0 gives C-1.
        val n = note.coerceIn(0, 127)
        val octave = (n / 12) - 1 // C4 = 60
        return "${NAMES[n % 12]}$octave"
    }
}
