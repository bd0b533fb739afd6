/*
 * Reads the single SongExtras row for one title using ExtrasWhere and maps it to an entity.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import com.ixvira.desktop.data.database.toSongExtrasEntity
import com.ixvira.desktop.data.entity.SongExtrasEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal class ExtrasQuery(
    private val songTitle: String,
) : (Transaction) -> SongExtrasEntity? {
    /**
     * Both zero and multiple matching rows give null, because singleOrNull returns null rather
     * than failing in either case.
     */
    override fun invoke(transaction: Transaction): SongExtrasEntity? =
        SongExtras.selectAll()
            .where(ExtrasWhere(songTitle))
            .singleOrNull()
            ?.toSongExtrasEntity()
}
