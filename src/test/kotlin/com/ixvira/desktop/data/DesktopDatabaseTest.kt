package com.ixvira.desktop.data

import com.ixvira.desktop.data.database.DesktopDatabase
import java.io.File
import java.sql.DriverManager
import kotlin.test.Test
import kotlin.test.assertTrue

class DesktopDatabaseTest {

    @Test
    fun `init creates the schema under the home folder`() {
        DesktopDatabase.init()
        val db = File(System.getProperty("user.home"), ".ixvira/ixvira.db")
        assertTrue(db.isFile)
        val tables = DriverManager.getConnection("jdbc:sqlite:${db.absolutePath}").use { c ->
            c.metaData.getTables(null, null, "%", null).use { rs ->
                buildSet { while (rs.next()) add(rs.getString("TABLE_NAME").lowercase()) }
            }
        }
        val expected = setOf(
            "songs", "setlists", "performance_slots", "local_audio_mappings", "local_patches", "lyrics",
            "song_extras", "latency_settings", "midi_patches", "arp_patterns", "song_timestamps"
        )
        assertTrue(tables.containsAll(expected), "$tables")
    }
}
