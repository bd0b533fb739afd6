/*
 * Saves a local patch entity into LocalPatches with a replace statement inside an Exposed
 * transaction, with PatchReplaceBody supplying the column values.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalPatches
import com.ixvira.desktop.data.entity.LocalPatchEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.replace
import org.jetbrains.exposed.sql.statements.ReplaceStatement

internal class PatchReplaceTransaction(
    private val patch: LocalPatchEntity,
) : (Transaction) -> ReplaceStatement<Long> {
    override operator fun invoke(transaction: Transaction): ReplaceStatement<Long> {
        // Returns the executed statement rather than a count of changed rows.
        return LocalPatches.replace(PatchReplaceBody(patch))
    }
}
