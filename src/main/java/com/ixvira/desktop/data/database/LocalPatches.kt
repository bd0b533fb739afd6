/*
 * Exposed table holding one patch-number text per song title, with the title as the primary key.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object LocalPatches : Table("local_patches") {
    val songTitle = text("songTitle")
    val patchNumbers = text("patchNumbers").default("")
    override val primaryKey = PrimaryKey(songTitle)
}
