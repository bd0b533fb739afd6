package com.ixvira.desktop.network.protocol

/** Playback state */
enum class PlaybackState {
    /**
     * Reordering entries changes their ordinals and their natural ordering.
     */
    STOPPED,  // Stopped
    PLAYING,  // Currently playing
    PAUSED,   // Paused
}
