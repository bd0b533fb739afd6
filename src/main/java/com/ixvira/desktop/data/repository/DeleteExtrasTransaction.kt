package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

/** Transaction body that deletes the extras of one song. */
internal class DeleteExtrasTransaction(private val songTitle: String) : (Transaction) -> Int {
    /**
     * Returns how many extras rows had this title. 0 when none match.
     */
    override operator fun invoke(it: Transaction): Int = SongExtras.deleteWhere(op = ExtrasByTitleWhere(songTitle))
}
