/*
 * Reads the whole file at once as UTF-8 lines, on the caller's thread.
 */
package com.ixvira.desktop.viewmodel

import java.io.File

import kotlin.text.Charsets

internal suspend fun readCsvLines(filePath: String): List<String> {
    return File(filePath).readLines(Charsets.UTF_8)
}
