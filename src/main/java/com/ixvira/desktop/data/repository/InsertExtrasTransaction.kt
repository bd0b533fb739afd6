/*
 * Saves one SongExtrasEntity as a function that takes an Exposed Transaction, which is the shape
 * of a transaction body.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import com.ixvira.desktop.data.entity.SongExtrasEntity
import org.jetbrains.exposed.sql.replace

internal class InsertExtrasTransaction(
    private val extras: SongExtrasEntity
) : (org.jetbrains.exposed.sql.Transaction) -> org.jetbrains.exposed.sql.statements.ReplaceStatement<kotlin.Long> {
    override fun invoke(transaction: org.jetbrains.exposed.sql.Transaction): org.jetbrains.exposed.sql.statements.ReplaceStatement<kotlin.Long> {
        // A REPLACE statement overwrites any row clashing on a unique key instead of failing.
        return SongExtras.replace(ExtrasReplaceAssignments(extras))
    }
}
