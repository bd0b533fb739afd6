package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalAudioMappings
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.replace
import org.jetbrains.exposed.sql.statements.ReplaceStatement

/**
 * Replaces an audio-mapping row and returns the executed [ReplaceStatement].
 *
 * `mapping` is captured by this instance at construction, invoked after.
 */
internal class InsertAudioMappingTransaction(
    private val mapping: LocalAudioMappingEntity
) : (Transaction) -> ReplaceStatement<Long> {

    /**
     * The returned statement has already run; callers can read its resulting values, and a
     * conflicting row is overwritten rather than rejected.
     */
    override fun invoke(transaction: Transaction): ReplaceStatement<Long> =
        LocalAudioMappings.replace(AudioMappingReplaceAssignments(mapping))
}
