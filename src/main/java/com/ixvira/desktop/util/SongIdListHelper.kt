/*
 * Stores song id lists as one comma-joined string and parses them back.
 */
package com.ixvira.desktop.util

object SongIdListHelper {
    /**
     * Blank input gives an empty list, and "1,,2 " gives [1, 2].
     */
    fun toList(encoded: String): List<String> =
        if (encoded.isBlank()) emptyList()
        else encoded.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun fromList(ids: List<String>): String = ids.joinToString(",")
}
