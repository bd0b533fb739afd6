/*
 * Copies all fields of one SongExtrasEntity into the matching SongExtras columns of an Exposed
 * update or replace statement. InsertExtrasTransaction passes it as the body of
 * SongExtras.replace, so each saved row carries the entity's complete set of values.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.SongExtras
import com.ixvira.desktop.data.entity.SongExtrasEntity

internal class ExtrasReplaceAssignments(
    private val extras: SongExtrasEntity
) : (SongExtras, org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) -> Unit {
    /**
     * The table argument is not read; columns are addressed through the SongExtras object, and
     * each value is written exactly as the entity holds it.
     */
    override fun invoke(table: SongExtras, statement: org.jetbrains.exposed.sql.statements.UpdateBuilder<*>) {
        statement[SongExtras.songTitle] = extras.songTitle
        statement[SongExtras.vocalists] = extras.vocalists
        statement[SongExtras.durationMs] = extras.durationMs
        statement[SongExtras.durationSource] = extras.durationSource
        statement[SongExtras.rootKey] = extras.rootKey
        statement[SongExtras.transpose] = extras.transpose
        statement[SongExtras.activeTranspose] = extras.activeTranspose
        statement[SongExtras.timeSignatureNumerator] = extras.timeSignatureNumerator
        statement[SongExtras.timeSignatureDenominator] = extras.timeSignatureDenominator
        statement[SongExtras.subdivision] = extras.subdivision
        statement[SongExtras.accentPattern] = extras.accentPattern
        statement[SongExtras.audioOffsetMs] = extras.audioOffsetMs
        statement[SongExtras.volume] = extras.volume
        statement[SongExtras.speed] = extras.speed
    }
}
