/*
 * Produces the condition SongTimestamps.id = ts.id as the WHERE clause for
 * UpdateTimestampTransaction, and run brings the builder's eq operator into scope.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class UpdateTimestampWhere(val ts: SongTimestampEntity) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(update: SqlExpressionBuilder): Op<Boolean> {
        return update.run { SongTimestamps.id eq ts.id }
    }
}
