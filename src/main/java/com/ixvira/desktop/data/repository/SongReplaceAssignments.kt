/*
 * Copies one SongEntity into an insert-or-replace statement on Songs. ReplaceAllSongsTransaction
 * passes one instance per song to Songs.replace, which calls invoke with the table and the
 * statement.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.statements.UpdateBuilder

/**
 * Writes one song row, including its `id`.
 */
internal class SongReplaceAssignments(
    private val song: SongEntity
) : (Songs, UpdateBuilder<*>) -> Unit {

    override fun invoke(table: Songs, statement: UpdateBuilder<*>) {
        statement[table.id] = song.id
        statement[table.title] = song.title
        statement[table.artist] = song.artist
        statement[table.bpm] = song.bpm
        // The chosen bpm and detectedBpm are both stored, with bpmSource alongside, so neither
        // value is derived from the other here.
        statement[table.detectedBpm] = song.detectedBpm
        statement[table.bpmSource] = song.bpmSource
        statement[table.vocalists] = song.vocalists
        statement[table.durationMs] = song.durationMs
        statement[table.durationSource] = song.durationSource
        statement[table.rootKey] = song.rootKey
        // transpose and activeTranspose are separate columns copied as they are, with no check
        // that they agree.
        statement[table.transpose] = song.transpose
        statement[table.activeTranspose] = song.activeTranspose
        statement[table.timeSignatureNumerator] = song.timeSignatureNumerator
        statement[table.timeSignatureDenominator] = song.timeSignatureDenominator
        statement[table.subdivision] = song.subdivision
        statement[table.accentPattern] = song.accentPattern
    }
}
