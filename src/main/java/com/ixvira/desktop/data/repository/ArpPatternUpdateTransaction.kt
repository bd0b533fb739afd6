/*
 * Updates the ArpPatterns row whose id equals the entity's id inside an Exposed transaction.
 * ArpPatternWhere selects the row and ArpPatternUpdateBody supplies the values.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import com.ixvira.desktop.data.entity.ArpPatternEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.update

internal class ArpPatternUpdateTransaction(
    private val pattern: ArpPatternEntity,
) : (Transaction) -> Int {
    override operator fun invoke(transaction: Transaction): Int {
        // Returns the number of rows changed, so zero means no row had that id.
        return ArpPatterns.update(
            where = ArpPatternWhere(pattern),
            body = ArpPatternUpdateBody(pattern),
        )
    }
}
