/*
 * Sets every SongExtras row's speed to 1.0 through ResetSongSpeedsUpdate inside a transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.update

internal object ResetAllSongSpeedsTransaction : (Transaction) -> Int {
    override operator fun invoke(transaction: Transaction): Int {
        // No where clause is given, so every row is updated, and the count of affected rows is
        // returned.
        return SongExtras.update(body = ResetSongSpeedsUpdate)
    }
}
