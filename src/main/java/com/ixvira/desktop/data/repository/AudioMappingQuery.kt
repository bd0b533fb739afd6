/*
 * Looks up the local audio mapping for one song title through AudioMappingWhere and converts the
 * matching row to an entity, or returns null.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalAudioMappings
import com.ixvira.desktop.data.database.toLocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

internal class AudioMappingQuery(
    private val songTitle: String,
) : (Transaction) -> LocalAudioMappingEntity? {
    /**
     * Kotlin's singleOrNull gives null both when no row matches and when several do, so duplicate
     * titles read as missing rather than throwing.
     */
    override fun invoke(transaction: Transaction): LocalAudioMappingEntity? =
        LocalAudioMappings.selectAll()
            .where(AudioMappingWhere(songTitle))
            .singleOrNull()
            ?.toLocalAudioMappingEntity()
}
