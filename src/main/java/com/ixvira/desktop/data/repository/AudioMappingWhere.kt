/*
 * Builds the condition matching LocalAudioMappings rows whose songTitle exactly equals the given
 * title, which AudioMappingQuery uses to find one mapping.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalAudioMappings
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class AudioMappingWhere(
    private val songTitle: String,
) : (SqlExpressionBuilder) -> Op<Boolean> {
    override fun invoke(builder: SqlExpressionBuilder): Op<Boolean> =
        with(builder) { LocalAudioMappings.songTitle eq songTitle }
}
