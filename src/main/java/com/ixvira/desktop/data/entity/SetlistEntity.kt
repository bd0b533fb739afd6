/*
 * Names a setlist; ids default to a fresh random UUID and the song-id string defaults to empty.
 */
package com.ixvira.desktop.data.entity

import java.util.UUID

data class SetlistEntity(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val orderedSongIds: String = ""
)
