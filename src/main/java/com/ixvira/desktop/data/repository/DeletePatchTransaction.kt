/*
 * Deletes every LocalPatches row whose songTitle equals the given title, as a function run within
 * an Exposed transaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalPatches
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.deleteWhere

internal class DeletePatchTransaction(private val songTitle: String) : (Transaction) -> Int {
    /**
     * Yields the number of rows removed, 0 when the title has none.
     */
    override fun invoke(transaction: Transaction): Int =
        LocalPatches.deleteWhere { LocalPatches.songTitle eq songTitle }
}
