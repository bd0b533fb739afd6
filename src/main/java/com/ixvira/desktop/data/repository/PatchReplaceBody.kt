/*
 * Copies a local patch entity's song title and patch numbers into a replace statement for
 * LocalPatches, as the body passed by PatchReplaceTransaction.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalPatches
import com.ixvira.desktop.data.entity.LocalPatchEntity
import org.jetbrains.exposed.sql.statements.UpdateBuilder

internal class PatchReplaceBody(
    private val patch: LocalPatchEntity,
) : (LocalPatches, UpdateBuilder<*>) -> Unit {
    override operator fun invoke(table: LocalPatches, statement: UpdateBuilder<*>) {
        statement[table.songTitle] = patch.songTitle
        statement[table.patchNumbers] = patch.patchNumbers
    }
}
