/*
 * Writes the builder's text to the file as UTF-8, replacing any existing content.
 */
package com.ixvira.desktop.viewmodel

import java.io.File

import kotlin.text.Charsets

internal suspend fun writeSongsCsv(filePath: String, sb: StringBuilder) {
    File(filePath).writeText(sb.toString(), Charsets.UTF_8)
}
