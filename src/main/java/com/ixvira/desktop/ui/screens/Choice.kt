package com.ixvira.desktop.ui.screens

/** What one lineup row is resolved to. */
sealed class Choice {
    /**
     * No song decided yet. Rows without an automatic match start here.
     */
    object Unresolved : Choice()

    /** An existing song, with how we got to it. */
    data class Song(val id: String, val how: How) : Choice()

    /** A brand-new song to create on import. */
    data class NewSong(val title: String) : Choice()

    /** Dropped from the set. */
    object LeaveOut : Choice()
}
