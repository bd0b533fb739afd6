/*
 * Exposed table of songs keyed by a 64-character id, holding title, artist, tempo, duration, key,
 * transpose, time signature, subdivision and accent pattern. SongExtras repeats most of these
 * columns but keys them by title instead, and it has no tempo columns.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object Songs : Table("songs") {
    val id                       = varchar("id", 64)
    val title                    = text("title")
    val artist                   = text("artist").default("")
    /**
     * The manual BPM defaults to 0, while detectedBpm stays null until it is set.
     */
    val bpm                      = integer("bpm").default(0)
    val detectedBpm              = integer("detectedBpm").nullable()
    /**
     * Up to 32 characters and defaults to "manual". durationSource follows the same rule.
     */
    val bpmSource                = varchar("bpmSource", 32).default("manual")
    val vocalists                = text("vocalists").default("")
    val durationMs               = long("durationMs").default(0L)
    val durationSource           = varchar("durationSource", 32).default("manual")
    val rootKey                  = varchar("rootKey", 8).default("")
    val transpose                = integer("transpose").default(0)
    val activeTranspose          = bool("activeTranspose").default(false)
    val timeSignatureNumerator   = integer("timeSignatureNumerator").default(4)
    val timeSignatureDenominator = integer("timeSignatureDenominator").default(4)
    val subdivision              = integer("subdivision").default(1)
    val accentPattern            = text("accentPattern").default("")
    override val primaryKey = PrimaryKey(id)
}
