/*
 * Exposed table storing one lyrics text per song title, its primary key.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object Lyrics : Table("lyrics") {
    val songTitle = text("songTitle")
    val lyrics = text("lyrics").default("")
    override val primaryKey = PrimaryKey(songTitle)
}
