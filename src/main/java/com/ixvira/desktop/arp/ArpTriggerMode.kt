package com.ixvira.desktop.arp

/** Trigger modes for the arpeggiator */
enum class ArpTriggerMode {
    PLAY_ONCE,
    LOOP,
    HOLD,
}
