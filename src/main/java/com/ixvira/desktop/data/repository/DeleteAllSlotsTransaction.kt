/*
 * Removes all PerformanceSlots rows as a transaction body with no condition.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.PerformanceSlots
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteAll

/** Transaction body that deletes all performance slots. */
internal object DeleteAllSlotsTransaction : (Transaction) -> Int {
    /**
     * The Transaction argument is never read, and the result is the number of rows deleted.
     */
    override operator fun invoke(it: Transaction): Int = PerformanceSlots.deleteAll()
}
