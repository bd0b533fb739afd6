/*
 * Fills an Exposed insert statement for one song row by copying every field of the given entity
 * into the column of the same name, with no conversion, defaulting or validation.
 */
package com.ixvira.desktop.data.backup

import com.ixvira.desktop.data.database.Songs
import com.ixvira.desktop.data.entity.SongEntity
import org.jetbrains.exposed.sql.statements.InsertStatement

internal class SongInsert(
    private val song: SongEntity,
) : (Songs, InsertStatement<Number>) -> Unit {
    override fun invoke(insert: Songs, statement: InsertStatement<Number>) {
        // The id is always written, 0 included, because this insert has no id check like
        // MidiPatchInsert.
        statement[insert.id] = song.id; statement[insert.title] = song.title; statement[insert.artist] = song.artist
        // The set bpm, the detected bpm and bpmSource are copied as three separate columns, so
        // both tempo values survive as they were.
        statement[insert.bpm] = song.bpm; statement[insert.detectedBpm] = song.detectedBpm; statement[insert.bpmSource] = song.bpmSource
        statement[insert.vocalists] = song.vocalists; statement[insert.durationMs] = song.durationMs
        statement[insert.durationSource] = song.durationSource; statement[insert.rootKey] = song.rootKey
        // transpose and activeTranspose are distinct columns and are each restored unchanged.
        statement[insert.transpose] = song.transpose; statement[insert.activeTranspose] = song.activeTranspose
        // The time signature is stored as two columns, so a song in 6/8 writes 6 as numerator and
        // 8 as denominator.
        statement[insert.timeSignatureNumerator] = song.timeSignatureNumerator; statement[insert.timeSignatureDenominator] = song.timeSignatureDenominator
        statement[insert.subdivision] = song.subdivision; statement[insert.accentPattern] = song.accentPattern
    }
}
