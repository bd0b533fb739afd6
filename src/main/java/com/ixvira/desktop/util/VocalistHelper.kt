/*
 * Parses and joins comma-separated vocalist names, and gathers every name used across songs.
 */
package com.ixvira.desktop.util

import com.ixvira.desktop.data.entity.SongEntity

object VocalistHelper {
    fun toList(encoded: String): List<String> =
        if (encoded.isBlank()) emptyList()
        else encoded.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun fromList(names: List<String>): String = names.joinToString(",")

    /**
     * Removes only exact duplicates before sorting, so names differing only in case both appear.
     */
    fun getAllVocalists(songs: List<SongEntity>): List<String> =
        songs.flatMap { toList(it.vocalists) }.distinct().sorted()
}
