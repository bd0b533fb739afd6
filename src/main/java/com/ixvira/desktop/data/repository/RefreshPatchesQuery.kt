/*
 * Reads all LocalPatches rows and maps each to a LocalPatchEntity, returning the full table as a
 * list.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalPatches
import com.ixvira.desktop.data.database.toLocalPatchEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import org.jetbrains.exposed.sql.Transaction
import org.jetbrains.exposed.sql.selectAll

/**
 * Row order is not fixed.
 */
internal val RefreshPatchesQuery: Transaction.() -> List<LocalPatchEntity> = {
    LocalPatches.selectAll().map { it.toLocalPatchEntity() }
}
