/*
 * Binds one song to a pick callback, so invoking it reports that song.
 */
package com.ixvira.desktop.ui.screens

import com.ixvira.desktop.data.entity.SongEntity

internal class ImportRowPickClick(
    private val onPickOption: (SongEntity) -> Unit,
    private val song: SongEntity
) : () -> Unit {
    override fun invoke() = onPickOption(song)
}
