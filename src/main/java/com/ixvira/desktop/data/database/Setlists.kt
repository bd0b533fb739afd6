/*
 * Exposed table of named setlists keyed by a 64-character id.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object Setlists : Table("setlists") {
    val id             = varchar("id", 64)
    val name           = text("name")
    /**
     * All song ids in order, kept in one text column.
     */
    val orderedSongIds = text("orderedSongIds").default("")
    override val primaryKey = PrimaryKey(id)
}
