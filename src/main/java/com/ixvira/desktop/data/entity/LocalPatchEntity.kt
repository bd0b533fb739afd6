/*
 * Stores a song title's patch numbers as one string, empty by default.
 */
package com.ixvira.desktop.data.entity

data class LocalPatchEntity(
    val songTitle: String,
    val patchNumbers: String = ""
)
