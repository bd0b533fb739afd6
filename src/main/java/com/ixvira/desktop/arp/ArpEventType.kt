package com.ixvira.desktop.arp

/** MIDI event types for the arpeggiator */
enum class ArpEventType {
    /**
     * Adding a type breaks the exhaustive ordering `when` in expandWithDelay.
     */
    NOTE_ON,
    NOTE_OFF,
}
