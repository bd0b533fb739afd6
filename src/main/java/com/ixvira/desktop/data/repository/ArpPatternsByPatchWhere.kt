/*
 * Supplies the condition that DeleteArpPatternsByPatchTransaction hands to deleteWhere, joining
 * two equality tests with and.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import org.jetbrains.exposed.sql.ISqlExpressionBuilder
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.and

/** Delete condition matching the arp patterns of one song and patch slot. */
internal class ArpPatternsByPatchWhere(private val normalizedSongKey: String, private val patchSlot: Int) : (ArpPatterns, ISqlExpressionBuilder) -> Op<Boolean> {
    /**
     * A row is deleted only if both values match: with key "a" and slot 2, a row with key "a" and
     * slot 3 stays.
     */
    override operator fun invoke(
        p: ArpPatterns,
        it: ISqlExpressionBuilder,
    ): Op<Boolean> = (ArpPatterns.normalizedSongKey eq normalizedSongKey) and (ArpPatterns.patchSlot eq patchSlot)
}
