/*
 * Copies fifteen fields of a SongEntity into an Exposed UpdateStatement. This is the SET body that
 * UpdateSongTransaction passes to Songs.update, while the entity's id only selects the row through
 * UpdateSongWhere.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.statements.UpdateStatement

/**
 * As a function type, an instance can be passed straight to Exposed as the update body lambda.
 */
internal class UpdateSongSet(val song: SongEntity) : (Songs, UpdateStatement) -> Unit {
    /**
     * Exposed passes the Songs table as update. Each assignment adds one column to the SET clause,
     * so any column not assigned here keeps its stored value.
     */
    override fun invoke(update: Songs, statement: UpdateStatement) {
        statement[update.title] = song.title
        statement[update.artist] = song.artist
        statement[update.bpm] = song.bpm
        statement[update.detectedBpm] = song.detectedBpm
        statement[update.bpmSource] = song.bpmSource
        statement[update.vocalists] = song.vocalists
        statement[update.durationMs] = song.durationMs
        statement[update.durationSource] = song.durationSource
        statement[update.rootKey] = song.rootKey
        statement[update.transpose] = song.transpose
        statement[update.activeTranspose] = song.activeTranspose
        statement[update.timeSignatureNumerator] = song.timeSignatureNumerator
        statement[update.timeSignatureDenominator] = song.timeSignatureDenominator
        statement[update.subdivision] = song.subdivision
        statement[update.accentPattern] = song.accentPattern
    }
}
