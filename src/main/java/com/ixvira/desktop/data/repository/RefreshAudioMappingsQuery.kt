/*
 * Loads every LocalAudioMappings row as a LocalAudioMappingEntity, and an empty table gives an
 * empty list.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalAudioMappings
import com.ixvira.desktop.data.database.toLocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * With no ORDER BY, the list order is up to the database.
 */
internal val RefreshAudioMappingsQuery: Transaction.() -> List<LocalAudioMappingEntity> = {
    LocalAudioMappings.selectAll().map { it.toLocalAudioMappingEntity() }
}
