/*
 * An update body that writes 1.0 into the SongExtras speed column for whichever rows the calling
 * update matches.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import org.jetbrains.exposed.sql.statements.UpdateStatement

internal object ResetSongSpeedsUpdate : (SongExtras, UpdateStatement) -> Unit {
    override operator fun invoke(table: SongExtras, statement: UpdateStatement) {
        statement[table.speed] = 1.0f
    }
}
