package com.ixvira.desktop.viewmodel

/**
 * State machine for the ARP recording flow.
 */
enum class ArpRecordingState {
    /** No active recording */
    IDLE,

    /** Actively recording */
    RECORDING,

    /** Recording finished, being reviewed */
    REVIEW
}
