package com.ixvira.desktop.arp

/** An event from the live MIDI keyboard input */
data class ArpLiveKeyEvent(
    val type: ArpEventType,
    val note: Int,
    val velocity: Int,
    val timestampNanos: Long,
)
