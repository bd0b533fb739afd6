package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.entity.SongEntity

/**
 * Writes a full song row, including its id, for a replace.
 */
internal class SongReplaceAssignments(
    private val song: SongEntity
) : (Songs, org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) -> Unit {
    override fun invoke(table: Songs, statement: org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) {
        // Setting the id makes the replace overwrite that song's row rather than add a new one.
        statement[Songs.id] = song.id
        statement[Songs.title] = song.title
        statement[Songs.artist] = song.artist
        statement[Songs.bpm] = song.bpm
        // Both the entered bpm and the detected bpm are stored, along with bpmSource.
        statement[Songs.detectedBpm] = song.detectedBpm
        statement[Songs.bpmSource] = song.bpmSource
        statement[Songs.vocalists] = song.vocalists
        statement[Songs.durationMs] = song.durationMs
        statement[Songs.durationSource] = song.durationSource
        statement[Songs.rootKey] = song.rootKey
        statement[Songs.transpose] = song.transpose
        statement[Songs.activeTranspose] = song.activeTranspose
        statement[Songs.timeSignatureNumerator] = song.timeSignatureNumerator
        statement[Songs.timeSignatureDenominator] = song.timeSignatureDenominator
        statement[Songs.subdivision] = song.subdivision
        // Audio offset, volume and speed are not song columns; ExtrasReplaceAssignments writes
        // them.
        statement[Songs.accentPattern] = song.accentPattern
    }
}
