/*
 * Holds a song's lyrics, keyed by title; lyrics default to empty text.
 */
package com.ixvira.desktop.data.entity

data class LyricsEntity(
    val songTitle: String,
    val lyrics: String = ""
)
