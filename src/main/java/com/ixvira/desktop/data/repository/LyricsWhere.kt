/*
 * Supplies the condition that Lyrics.songTitle equals the given title exactly, which LyricsQuery
 * uses to select one song's lyrics.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Lyrics
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class LyricsWhere(
    private val songTitle: String,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(builder: SqlExpressionBuilder): Op<Boolean> =
        with(builder) { Lyrics.songTitle eq songTitle }
}
