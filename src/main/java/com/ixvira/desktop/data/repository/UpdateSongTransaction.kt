/*
 * Updates one Songs row by pairing UpdateSongWhere with UpdateSongSet, and returns Exposed's
 * affected-row count, which is 0 when no row has the song's id.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.update

internal class UpdateSongTransaction(val song: SongEntity) : (Transaction) -> Int {
    override fun invoke(transaction: Transaction): Int {
        return Songs.update(where = UpdateSongWhere(song), body = UpdateSongSet(song))
    }
}
