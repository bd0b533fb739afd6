/*
 * Holds the permission scope strings and gathers all seven of them in ALL.
 */
package com.ixvira.desktop.network.protocol

/** Permission scope strings. */
object Perm {
    const val PLAY_SONGS = "PLAY_SONGS"
    const val FIRE_CUES = "FIRE_CUES"
    const val EDIT_LIBRARY = "EDIT_LIBRARY"
    const val EDIT_CUES = "EDIT_CUES"
    const val LIVE_REORDER = "LIVE_REORDER"
    const val CHANGE_SLOTS = "CHANGE_SLOTS"
    const val DRAWER_CONTROLS = "DRAWER_CONTROLS"

    /**
     * ALL is built by hand from the seven constants above, so a new scope appears in it only if it
     * is also added to this list.
     */
    val ALL = listOf(PLAY_SONGS, FIRE_CUES, EDIT_LIBRARY, EDIT_CUES, LIVE_REORDER, CHANGE_SLOTS, DRAWER_CONTROLS)
}
