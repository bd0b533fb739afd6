/*
 * Looks up the Local Patch for one song title and maps the matching row to an entity.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalPatches
import com.ixvira.desktop.data.database.toLocalPatchEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Performs `getPatch(songTitle)`: the single Local Patch matching a song title, or null.
 */
internal class PatchBySongTitleQuery(private val songTitle: String) : (Transaction) -> LocalPatchEntity? {
    /**
     * singleOrNull returns null both when no row matches and when several do, so duplicates read
     * as absent.
     */
    override fun invoke(transaction: Transaction): LocalPatchEntity? = LocalPatches.selectAll()
        .where(PatchWhere(songTitle))
        .singleOrNull()
        ?.toLocalPatchEntity()
}
