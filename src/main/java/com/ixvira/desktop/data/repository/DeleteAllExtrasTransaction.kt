package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteAll

/** Transaction body that deletes all song extras. */
internal object DeleteAllExtrasTransaction : (Transaction) -> Int {
    /**
     * Returns the number of extras rows removed. An empty table gives 0.
     */
    override operator fun invoke(it: Transaction): Int = SongExtras.deleteAll()
}
