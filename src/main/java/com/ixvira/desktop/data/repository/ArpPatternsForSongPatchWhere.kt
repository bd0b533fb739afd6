/*
 * Builds the Exposed condition that a row's normalizedSongKey and patchSlot both equal the stored
 * values, so a row matching only one of them is excluded; the key is compared verbatim, with no
 * normalization here.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder
import org.jetbrains.exposed.sql.and

internal class ArpPatternsForSongPatchWhere(
    private val normalizedSongKey: String,
    private val patchSlot: Int,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(builder: SqlExpressionBuilder): Op<Boolean> =
        with(builder) {
            (ArpPatterns.normalizedSongKey eq normalizedSongKey) and (ArpPatterns.patchSlot eq patchSlot)
        }
}
