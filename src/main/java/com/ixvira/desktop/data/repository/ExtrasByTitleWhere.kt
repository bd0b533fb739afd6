/*
 * Supplies the title-equality condition that DeleteExtrasTransaction hands to deleteWhere on
 * SongExtras.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import org.jetbrains.exposed.sql.ISqlExpressionBuilder
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq

/** Delete condition matching the extras of one song. */
internal class ExtrasByTitleWhere(private val songTitle: String) : (SongExtras, ISqlExpressionBuilder) -> Op<Boolean> {
    /**
     * Both arguments go unused, and the condition only compares SongExtras.songTitle with the
     * stored title.
     */
    override operator fun invoke(
        e: SongExtras,
        it: ISqlExpressionBuilder,
    ): Op<Boolean> = SongExtras.songTitle eq songTitle
}
