package com.ixvira.desktop.data.database

import java.io.File
import org.jetbrains.exposed.sql.Database
import org.jetbrains.exposed.sql.SchemaUtils
import org.jetbrains.exposed.sql.transactions.transaction

object DesktopDatabase {

    private var initialized = false

    fun init() {
        // The flag is set only after the schema transaction succeeds, so a failed init runs again
        // on the next call.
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

            // SchemaUtils.create skips tables that already exist, so SongExtras columns added
            // later are applied here as ALTER statements.
            val missingSongExtrasColumns = SchemaUtils.addMissingColumnsStatements(SongExtras)
            missingSongExtrasColumns.forEach { statement ->
                exec(statement)
            }

            SchemaUtils.createMissingTablesAndColumns(MidiPatches, ArpPatterns, SongTimestamps)

            // Clears a manual 120 BPM on songs without a detected BPM.
            // The statement is idempotent: once bpm is 0 the WHERE clause won't match.
            exec("UPDATE songs SET bpm = 0 WHERE bpm = 120 AND bpmSource = 'manual' AND detectedBpm IS NULL")
        }

        initialized = true
    }
}
