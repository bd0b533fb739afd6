/*
 * Defines the string constants that fill IxviRaMessage.type, one for each kind of message, grouped
 * by purpose from handshake to heartbeat. Most groups pair a REQUEST_ constant with one or more
 * differently named constants, such as REQUEST_DRUMMER with DRUMMER_APPROVED, DRUMMER_DENIED,
 * RELEASE_DRUMMER and DRUMMER_CLEARED. The values are compile-time strings, so code that branches
 * on them compares plain text, and two equal values always reach the same branch.
 */
package com.ixvira.desktop.network.protocol

/**
 * All message type constants.
 */
object MessageType {
    // Handshake
    const val CLIENT_HELLO = "CLIENT_HELLO"
    /**
     * Each value equals its constant name and is the string IxviRaMessage.type carries, so a
     * changed value stops matching messages that still use the old string.
     */
    const val WELCOME = "WELCOME"
    const val CLIENT_DISCONNECTED = "CLIENT_DISCONNECTED"

    // Data sync
    const val SYNC_SONGS = "SYNC_SONGS"
    const val SYNC_SETLISTS = "SYNC_SETLISTS"
    const val SYNC_SLOTS = "SYNC_SLOTS"
    const val SYNC_SESSION_STATE = "SYNC_SESSION_STATE"
    const val FULL_SYNC = "FULL_SYNC"

    // Playback commands
    const val REQUEST_PLAY = "REQUEST_PLAY"
    const val START_SONG = "START_SONG"
    const val REQUEST_STOP = "REQUEST_STOP"
    const val STOP_PLAYBACK = "STOP_PLAYBACK"
    const val REQUEST_PAUSE = "REQUEST_PAUSE"
    const val PAUSE_PLAYBACK = "PAUSE_PLAYBACK"
    const val REQUEST_RESUME = "REQUEST_RESUME"
    const val RESUME_PLAYBACK = "RESUME_PLAYBACK"

    // Drummer role
    const val REQUEST_DRUMMER = "REQUEST_DRUMMER"
    /**
     * Approval and denial are separate strings, so the message type alone tells these two outcomes
     * apart.
     */
    const val DRUMMER_APPROVED = "DRUMMER_APPROVED"
    const val DRUMMER_DENIED = "DRUMMER_DENIED"
    const val RELEASE_DRUMMER = "RELEASE_DRUMMER"
    const val DRUMMER_CLEARED = "DRUMMER_CLEARED"

    // Continuous play
    const val REQUEST_CONTINUOUS_PLAY = "REQUEST_CONTINUOUS_PLAY"
    const val CONTINUOUS_PLAY_APPROVED = "CONTINUOUS_PLAY_APPROVED"
    const val CONTINUOUS_PLAY_DENIED = "CONTINUOUS_PLAY_DENIED"
    const val RELEASE_CONTINUOUS_PLAY = "RELEASE_CONTINUOUS_PLAY"
    const val CONTINUOUS_PLAY_CLEARED = "CONTINUOUS_PLAY_CLEARED"

    // Slot management
    const val REQUEST_SELECT_SLOT = "REQUEST_SELECT_SLOT"
    const val SLOT_SELECTED = "SLOT_SELECTED"
    const val SYNC_PERFORMANCE_LINEUP = "SYNC_PERFORMANCE_LINEUP"
    const val REQUEST_BPM_CHANGE = "REQUEST_BPM_CHANGE"
    const val BPM_CHANGED = "BPM_CHANGED"
    const val REQUEST_METRONOME_CHANGE = "REQUEST_METRONOME_CHANGE"
    const val METRONOME_CHANGED = "METRONOME_CHANGED"

    // Edit permission
    const val REQUEST_EDIT_PERMISSION = "REQUEST_EDIT_PERMISSION"
    /**
     * Granted, denied and revoked each have their own string, and revoking has its own request
     * constant, so the type alone tells every outcome of this group apart.
     */
    const val EDIT_PERMISSION_GRANTED = "EDIT_PERMISSION_GRANTED"
    const val EDIT_PERMISSION_DENIED = "EDIT_PERMISSION_DENIED"
    const val REVOKE_EDIT_PERMISSION = "REVOKE_EDIT_PERMISSION"
    const val EDIT_PERMISSION_REVOKED = "EDIT_PERMISSION_REVOKED"

    // Edit operations
    const val REQUEST_REPLACE_SONG = "REQUEST_REPLACE_SONG"
    /** Shares its value with [REQUEST_SELECT_SLOT]. */
    const val REQUEST_SELECT_SLOT_PROXY = "REQUEST_SELECT_SLOT"

    // Playback progress
    const val PLAYBACK_PROGRESS = "PLAYBACK_PROGRESS"

    // Timestamps
    const val SYNC_TIMESTAMPS = "SYNC_TIMESTAMPS"
    /**
     * These two constants differ only by the REQUEST_ prefix, the naming also used by
     * REQUEST_BPM_CHANGE with BPM_CHANGED and REQUEST_METRONOME_CHANGE with METRONOME_CHANGED.
     */
    const val REQUEST_JUMP_TIMESTAMP = "REQUEST_JUMP_TIMESTAMP"
    const val JUMP_TIMESTAMP = "JUMP_TIMESTAMP"

    // Heartbeat
    const val HEARTBEAT = "HEARTBEAT"
    const val HEARTBEAT_ACK = "HEARTBEAT_ACK"
}
