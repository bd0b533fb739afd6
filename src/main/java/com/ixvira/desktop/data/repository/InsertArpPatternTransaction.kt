package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import com.ixvira.desktop.data.entity.ArpPatternEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.replace
import org.jetbrains.exposed.sql.statements.ReplaceStatement

/**
 * Replaces a single arpeggiator pattern row and returns the executed
 * [ReplaceStatement].
 *
 * `pattern` is captured by this instance at construction, invoked after.
 */
internal class InsertArpPatternTransaction(
    private val pattern: ArpPatternEntity
) : (Transaction) -> ReplaceStatement<Long> {

    /**
     * This runs REPLACE, not INSERT: a pattern whose id is already stored overwrites that row
     * rather than failing with a duplicate key.
     */
    override fun invoke(transaction: Transaction): ReplaceStatement<Long> =
        ArpPatterns.replace(ArpPatternReplaceAssignments(pattern))
}
