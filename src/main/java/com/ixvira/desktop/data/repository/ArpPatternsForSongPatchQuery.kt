/*
 * Loads all ArpPatterns rows for one normalized song key and patch slot, filtered by
 * ArpPatternsForSongPatchWhere, and returns them as entities ordered oldest first by createdAt.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import com.ixvira.desktop.data.database.toArpPatternEntity
import com.ixvira.desktop.data.entity.ArpPatternEntity
import org.jetbrains.exposed.sql.SortOrder
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal class ArpPatternsForSongPatchQuery(
    private val normalizedSongKey: String,
    private val patchSlot: Int,
) : (Transaction) -> List<ArpPatternEntity> {
    /**
     * Rows sharing a createdAt value have no tie-breaker, so their relative order is left to the
     * database.
     */
    override fun invoke(transaction: Transaction): List<ArpPatternEntity> =
        ArpPatterns.selectAll()
            .where(ArpPatternsForSongPatchWhere(normalizedSongKey, patchSlot))
            .orderBy(ArpPatterns.createdAt to SortOrder.ASC)
            .map { it.toArpPatternEntity() }
}
