/*
 * Supplies the id-equality condition that DeleteArpPatternTransaction hands to deleteWhere.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import org.jetbrains.exposed.sql.ISqlExpressionBuilder
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq

/** Delete condition matching one arp pattern by id. */
internal class ArpPatternByIdWhere(private val id: String) : (ArpPatterns, ISqlExpressionBuilder) -> Op<Boolean> {
    /**
     * Both arguments are ignored, and the column is read straight from the ArpPatterns object.
     */
    override operator fun invoke(
        p: ArpPatterns,
        it: ISqlExpressionBuilder,
    ): Op<Boolean> = ArpPatterns.id eq id
}
