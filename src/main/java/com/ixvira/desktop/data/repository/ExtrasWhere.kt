/*
 * Supplies the exact-equality condition on SongExtras.songTitle that ExtrasQuery uses, comparing
 * the whole title rather than a prefix or pattern.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class ExtrasWhere(
    private val songTitle: String,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(builder: SqlExpressionBuilder): Op<Boolean> =
        with(builder) { SongExtras.songTitle eq songTitle }
}
