/*
 * Writes the backup manager's exportAll text to the file as UTF-8, replacing any existing content.
 */
package com.ixvira.desktop.viewmodel

import java.io.File

import kotlin.text.Charsets

internal suspend fun DesktopViewModel.writeFullBackup(filePath: String) {
    val json = backupManager.exportAll()
    File(filePath).writeText(json, Charsets.UTF_8)
}
