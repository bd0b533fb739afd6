/*
 * Builds an SQL IN condition on SongExtras.songTitle, so a title repeated in the list still
 * matches each row only once, and an empty list matches nothing.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class ExtrasByTitlesWhere(
    private val titles: List<String>,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(builder: SqlExpressionBuilder): Op<Boolean> =
        with(builder) { SongExtras.songTitle inList titles }
}
