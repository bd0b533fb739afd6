package com.ixvira.desktop.arp

/** States for the arpeggiator playback */
enum class ArpPlaybackState {
    IDLE,
    PLAYING,
    PAUSED,
    COMPLETED,
}
