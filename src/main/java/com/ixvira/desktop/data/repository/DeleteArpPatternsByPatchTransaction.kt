package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

/** Transaction body that deletes the arp patterns of one song and patch slot. */
internal class DeleteArpPatternsByPatchTransaction(private val normalizedSongKey: String, private val patchSlot: Int) : (Transaction) -> Int {
    /**
     * Removes every pattern for this song and slot pair. The returned count may be 0 or several.
     */
    override operator fun invoke(it: Transaction): Int = ArpPatterns.deleteWhere(op = ArpPatternsByPatchWhere(normalizedSongKey, patchSlot))
}
