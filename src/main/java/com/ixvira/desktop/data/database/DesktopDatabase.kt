/*
 * Connects Exposed to a SQLite file in the user's home directory, then creates any missing tables
 * and columns and runs a one-time data update, all inside one transaction; later calls return at
 * once.
 */
package com.ixvira.desktop.data.database

import java.io.File
import org.jetbrains.exposed.sql.Database
import org.jetbrains.exposed.sql.SchemaUtils
import org.jetbrains.exposed.sql.statements.StatementType
import org.jetbrains.exposed.sql.transactions.transaction

object DesktopDatabase {

    /**
     * Set only after the transaction finishes, so an exception during setup leaves it false and
     * the next call tries again.
     */
    private var initialized = false

    fun init() {
        if (initialized) return

        val dbDir = File(System.getProperty("user.home"), ".ixvira")
        dbDir.mkdirs()

        val dbPath = File(dbDir, "ixvira.db").absolutePath
        Database.connect("jdbc:sqlite:$dbPath", driver = "org.sqlite.JDBC")

        transaction {
            SchemaUtils.create(
                Songs, Setlists, PerformanceSlots, LocalAudioMappings,
                LocalPatches, Lyrics, SongExtras, LatencySettings, MidiPatches, ArpPatterns,
                SongTimestamps
            )

            // Builds ALTER statements for SongExtras columns declared in code but absent from the
            // file, and runs each one.
            val missingSongExtrasColumns = SchemaUtils.addMissingColumnsStatements(SongExtras)
            missingSongExtrasColumns.forEach { statement ->
                exec(statement)
            }

            SchemaUtils.createMissingTablesAndColumns(MidiPatches, ArpPatterns, SongTimestamps)

            // Clears a manual 120 BPM on songs without a detected BPM.
            // It runs once per database; user_version records that it has run.
            val userVersion = exec("PRAGMA user_version") { rs -> if (rs.next()) rs.getInt(1) else 0 } ?: 0
            // A new SQLite file reports user_version 0, so the update runs there too, but it finds
            // no songs to change.
            if (userVersion < 1) {
                exec("UPDATE songs SET bpm = 0 WHERE bpm = 120 AND bpmSource = 'manual' AND detectedBpm IS NULL")
                exec("PRAGMA user_version = 1", explicitStatementType = StatementType.OTHER)
            }
        }

        initialized = true
    }
}
