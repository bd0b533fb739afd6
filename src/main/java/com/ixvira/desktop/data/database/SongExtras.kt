/*
 * Exposed table of per-song settings keyed by song title rather than by an id. It holds vocalists,
 * duration, key and transpose, time signature and subdivision, accent pattern, audio offset,
 * volume and speed.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

/**
 * Like [Songs] but does NOT redefine BPM/detectedBpm/bpmSource.
 */
object SongExtras : Table("song_extras") {
    val songTitle                = text("songTitle")
    val vocalists                = text("vocalists").default("")
    val durationMs               = long("durationMs").default(0L)
    /**
     * Up to 32 characters and defaults to "manual", as in Songs.
     */
    val durationSource           = varchar("durationSource", 32).default("manual")
    val rootKey                  = varchar("rootKey", 8).default("")
    val transpose                = integer("transpose").default(0)
    val activeTranspose          = bool("activeTranspose").default(false)
    /**
     * Together with the denominator, the time signature defaults to 4/4.
     */
    val timeSignatureNumerator   = integer("timeSignatureNumerator").default(4)
    val timeSignatureDenominator = integer("timeSignatureDenominator").default(4)
    val subdivision              = integer("subdivision").default(1)
    val accentPattern            = text("accentPattern").default("")
    val audioOffsetMs            = long("audioOffsetMs").default(0L)
    /**
     * Volume and speed are floats, and both default to 1.
     */
    val volume                   = float("volume").default(1f)
    val speed                    = float("speed").default(1f)
    override val primaryKey = PrimaryKey(songTitle)
}
