package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.ArpPatterns
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

/** Transaction body that deletes one arp pattern by id. */
internal class DeleteArpPatternTransaction(private val id: String) : (Transaction) -> Int {
    /**
     * Returns how many rows matched the id. 0 means nothing was deleted.
     */
    override operator fun invoke(it: Transaction): Int = ArpPatterns.deleteWhere(op = ArpPatternByIdWhere(id))
}
