/*
 * Updates one SongTimestamps row by pairing UpdateTimestampWhere with UpdateTimestampSet, and
 * returns Exposed's affected-row count, which is 0 when the id matches no row.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongTimestamps
import com.ixvira.desktop.data.entity.SongTimestampEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.update

internal class UpdateTimestampTransaction(val ts: SongTimestampEntity) : (Transaction) -> Int {
    override fun invoke(transaction: Transaction): Int {
        return SongTimestamps.update(where = UpdateTimestampWhere(ts), body = UpdateTimestampSet(ts))
    }
}
