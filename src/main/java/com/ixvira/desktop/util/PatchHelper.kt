/*
 * Converts patch lists to and from one comma-joined string.
 */
package com.ixvira.desktop.util

object PatchHelper {
    /**
     * Trims each piece and drops empty ones, so " a, ,b " gives [a, b].
     */
    fun toList(encoded: String): List<String> =
        if (encoded.isBlank()) emptyList()
        else encoded.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun fromList(patches: List<String>): String = patches.joinToString(",")
}
