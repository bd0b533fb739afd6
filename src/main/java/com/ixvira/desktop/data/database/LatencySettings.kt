/*
 * Exposed table storing one millisecond offset per key of up to 64 characters.
 */
package com.ixvira.desktop.data.database

import org.jetbrains.exposed.sql.Table

object LatencySettings : Table("latency_settings") {
    val id = varchar("id", 64)
    val offsetMs = long("offsetMs").default(0L)
    override val primaryKey = PrimaryKey(id)
}
