package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder
import org.jetbrains.exposed.sql.and

/**
 * Both key and slot must match; the key is compared as given, so pass it already normalized.
 */
private class ArpPatternsForSongPatchFilter(
    private val normalizedSongKey: String,
    private val patchSlot: Int,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(where: SqlExpressionBuilder): Op<Boolean> =
        with(where) {
            (ArpPatterns.normalizedSongKey eq normalizedSongKey) and (ArpPatterns.patchSlot eq patchSlot)
        }
}
