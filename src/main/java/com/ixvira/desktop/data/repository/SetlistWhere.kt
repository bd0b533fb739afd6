/*
 * Builds the where condition that restricts a Setlists update to the row whose id equals the given
 * setlist's id.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import com.ixvira.desktop.data.entity.SetlistEntity
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class SetlistWhere(
    private val setlist: SetlistEntity,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override operator fun invoke(builder: SqlExpressionBuilder): Op<Boolean> {
        return with(builder) { Setlists.id eq setlist.id }
    }
}
