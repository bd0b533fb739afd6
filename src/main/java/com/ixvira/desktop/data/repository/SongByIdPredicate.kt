/*
 * Builds the filter that matches a Songs row whose id equals the given id.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class SongByIdPredicate(private val id: String) : (SqlExpressionBuilder) -> Op<Boolean> {
    /**
     * Matching is exact string equality.
     */
    override fun invoke(predicate: SqlExpressionBuilder): Op<Boolean> = predicate.run { Songs.id eq id }
}
