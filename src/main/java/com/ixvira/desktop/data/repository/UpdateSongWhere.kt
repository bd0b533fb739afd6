/*
 * Builds the WHERE condition Songs.id = song.id for UpdateSongTransaction, and run puts the
 * builder in scope so that the eq infix resolves.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class UpdateSongWhere(val song: SongEntity) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(update: SqlExpressionBuilder): Op<Boolean> {
        return update.run { Songs.id eq song.id }
    }
}
