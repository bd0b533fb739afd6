/*
 * Reads a whole backup file as UTF-8 text and passes it to the backup manager's importAll,
 * returning that result unchanged.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.backup.DesktopBackupManager

import java.io.File

import kotlin.text.Charsets

internal suspend fun DesktopViewModel.readFullBackup(filePath: String): DesktopBackupManager.ImportResult {
    val json = File(filePath).readText(Charsets.UTF_8)
    return backupManager.importAll(json)
}
