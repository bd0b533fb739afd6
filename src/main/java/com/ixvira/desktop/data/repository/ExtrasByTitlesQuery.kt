/*
 * Loads the SongExtras rows for a batch of titles in one query through ExtrasByTitlesWhere and
 * maps each row to an entity.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import com.ixvira.desktop.data.database.toSongExtrasEntity
import com.ixvira.desktop.data.entity.SongExtrasEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal class ExtrasByTitlesQuery(
    private val titles: List<String>,
) : (Transaction) -> List<SongExtrasEntity> {
    /**
     * No ordering is applied, and titles without a row add nothing, so the result can be shorter
     * than titles and come back in any order.
     */
    override fun invoke(transaction: Transaction): List<SongExtrasEntity> =
        SongExtras.selectAll()
            .where(ExtrasByTitlesWhere(titles))
            .map { it.toSongExtrasEntity() }
}
