/*
 * Supplies the song-title equality condition that DeleteAudioMappingTransaction hands to
 * deleteWhere on LocalAudioMappings.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.LocalAudioMappings
import org.jetbrains.exposed.sql.ISqlExpressionBuilder
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder.eq

/** Delete condition matching the audio mapping of one song. */
internal class AudioMappingByTitleWhere(private val songTitle: String) : (LocalAudioMappings, ISqlExpressionBuilder) -> Op<Boolean> {
    /**
     * An instance fits the receiver lambda type that deleteWhere expects; both arguments are
     * ignored, so any row whose title equals the stored one matches.
     */
    override operator fun invoke(
        m: LocalAudioMappings,
        it: ISqlExpressionBuilder,
    ): Op<Boolean> = LocalAudioMappings.songTitle eq songTitle
}
