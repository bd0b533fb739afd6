/*
 * Empties six local tables in one transaction body and leaves Songs, Lyrics, Setlists,
 * PerformanceSlots and SongExtras untouched.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import com.ixvira.desktop.data.database.LatencySettings
import com.ixvira.desktop.data.database.LocalAudioMappings
import com.ixvira.desktop.data.database.LocalPatches
import com.ixvira.desktop.data.database.MidiPatches
import com.ixvira.desktop.data.database.SongTimestamps
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteAll

/** Transaction body that clears the local data tables; returns the number of arp pattern rows removed. */
internal object ClearLocalDataTransaction : (Transaction) -> Int {
    override operator fun invoke(it: Transaction): Int {
        // The row counts from these five deletes are dropped, and only the ArpPatterns count
        // reaches the caller.
        LocalAudioMappings.deleteAll()
        LocalPatches.deleteAll()
        LatencySettings.deleteAll()
        SongTimestamps.deleteAll()
        MidiPatches.deleteAll()
        // Zero here means ArpPatterns was already empty, even if the other tables lost rows.
        return ArpPatterns.deleteAll()
    }
}
