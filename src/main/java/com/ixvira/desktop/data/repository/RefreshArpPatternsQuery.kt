/*
 * Loads all ArpPatterns rows as ArpPatternEntity objects, one per row, in a single query.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import com.ixvira.desktop.data.database.toArpPatternEntity
import com.ixvira.desktop.data.entity.ArpPatternEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Runs only with a Transaction receiver, and the row order is unspecified.
 */
internal val RefreshArpPatternsQuery: Transaction.() -> List<ArpPatternEntity> = {
    ArpPatterns.selectAll().map { it.toArpPatternEntity() }
}
