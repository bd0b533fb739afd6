/*
 * Builds the Exposed condition matching LocalPatches rows whose songTitle exactly equals the given
 * title, shaped as a where-clause lambda.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalPatches
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class PatchWhere(
    private val songTitle: String,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(builder: SqlExpressionBuilder): Op<Boolean> =
        with(builder) { LocalPatches.songTitle eq songTitle }
}
