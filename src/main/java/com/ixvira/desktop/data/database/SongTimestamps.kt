/*
 * Exposed table of named millisecond positions within songs, each with an order index.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object SongTimestamps : Table("song_timestamps") {
    val id = long("id").autoIncrement()
    val songTitle = text("songTitle")
    val positionMs = long("positionMs")
    val name = text("name")
    val orderIndex = integer("orderIndex").default(0)
    override val primaryKey = PrimaryKey(id)

    init {
        // The index is non-unique, so one title may have many timestamps.
        index(false, songTitle)
    }
}
