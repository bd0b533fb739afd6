/*
 * Saves one SongEntity as a function of an Exposed Transaction, usable as a transaction body.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.replace

internal class InsertSongTransaction(
    private val song: SongEntity
) : (org.jetbrains.exposed.sql.Transaction) -> org.jetbrains.exposed.sql.statements.ReplaceStatement<kotlin.Long> {
    override fun invoke(transaction: org.jetbrains.exposed.sql.Transaction): org.jetbrains.exposed.sql.statements.ReplaceStatement<kotlin.Long> {
        // Using replace means saving an existing song overwrites its row instead of raising a key
        // error.
        return Songs.replace(SongReplaceAssignments(song))
    }
}
