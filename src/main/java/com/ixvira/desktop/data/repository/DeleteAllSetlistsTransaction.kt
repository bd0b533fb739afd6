/*
 * Empties the Setlists table unconditionally; the object holds no state, so one instance serves
 * every call.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteAll

/** Transaction body that deletes all setlists. */
internal object DeleteAllSetlistsTransaction : (Transaction) -> Int {
    /**
     * Returns 0 when no setlists were stored.
     */
    override operator fun invoke(it: Transaction): Int = Setlists.deleteAll()
}
