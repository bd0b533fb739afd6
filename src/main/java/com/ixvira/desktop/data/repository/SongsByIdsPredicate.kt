package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

/**
 * Filter for `getSongsByIds(ids)`: songs whose id is one of [ids].
 */
internal class SongsByIdsPredicate(private val ids: List<String>) : (SqlExpressionBuilder) -> Op<Boolean> {
    /**
     * An empty list matches no rows; ids repeated in the list do not repeat rows.
     */
    override fun invoke(predicate: SqlExpressionBuilder): Op<Boolean> = predicate.run { Songs.id inList ids }
}
