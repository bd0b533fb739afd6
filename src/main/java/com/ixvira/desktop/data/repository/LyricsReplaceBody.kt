/*
 * Maps a lyrics entity's song title and text onto a replace statement for the Lyrics table, as the
 * body passed by LyricsReplaceTransaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Lyrics
import com.ixvira.desktop.data.entity.LyricsEntity
import org.jetbrains.exposed.sql.statements.UpdateBuilder

internal class LyricsReplaceBody(
    private val lyrics: LyricsEntity,
) : (Lyrics, UpdateBuilder<*>) -> Unit {
    override operator fun invoke(table: Lyrics, statement: UpdateBuilder<*>) {
        statement[table.songTitle] = lyrics.songTitle
        statement[table.lyrics] = lyrics.lyrics
    }
}
