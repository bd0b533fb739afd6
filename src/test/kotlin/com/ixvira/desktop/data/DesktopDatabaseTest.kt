/*
 * Checks that DesktopDatabase.init creates its SQLite file under the user's home folder with all
 * eleven expected tables, and that running init again on an existing database keeps a stored
 * song's BPM. Both tests use the real file in the home folder, so they run on top of whatever rows
 * earlier runs left there.
 */
package com.ixvira.desktop.data

import com.ixvira.desktop.data.database.DesktopDatabase
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.repository.DesktopRepository
import java.io.File
import java.sql.DriverManager
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class DesktopDatabaseTest {

    @Test
    fun `init creates the schema under the home folder`() {
        DesktopDatabase.init()
        val db = File(System.getProperty("user.home"), ".ixvira/ixvira.db")
        assertTrue(db.isFile)
        // Table names come from plain JDBC metadata and are lowercased, so their case does not
        // matter; containsAll lets the database hold further tables too.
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

    @Test
    fun `a manual 120 BPM is kept over a restart`() = runBlocking {
        DesktopDatabase.init()
        val repo = DesktopRepository()
        val song = SongEntity(title = "Steady", bpm = 120).also { repo.insertSong(it) }
        // The next start of the program runs init again on the same database.
        DesktopDatabase::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        DesktopDatabase.init()
        assertEquals(120, repo.getSongById(song.id)?.bpm)
    }
}
