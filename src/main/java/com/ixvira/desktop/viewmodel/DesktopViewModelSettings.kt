package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.LatencySettingsEntity
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.util.DesktopPreferences
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Settings screen: the jobs of its buttons. The output channels and the click volume
// are microDelayEngine's, the count-in is setSampleCountIn.

/** The metronome at 120 BPM with the current channel and click volume. */
fun DesktopViewModel.startMetronomePreview() = metronomeEngine.start(bpm = 120)

fun DesktopViewModel.stopMetronomePreview() = metronomeEngine.stop()

// ── Latency compensation (LatencySettings rows "global" and "local") ──

const val GLOBAL_LATENCY_ID = "global"
const val LOCAL_LATENCY_ID = "local"

/** Offset of the row [id] in ms, 0 when it was never set. */
fun DesktopViewModel.latencyOffset(id: String): Long =
    allLatencySettings.value.firstOrNull { it.id == id }?.offsetMs ?: 0L

/** The global offset plus this device's. */
val DesktopViewModel.totalLatencyMs: Long
    get() = latencyOffset(GLOBAL_LATENCY_ID) + latencyOffset(LOCAL_LATENCY_ID)

/** Stores [offsetMs] (-500..500) under [id] and toasts the new value. */
fun DesktopViewModel.setLatencyOffset(id: String, offsetMs: Long): Job = scope.launch {
    val ms = offsetMs.coerceIn(-500L, 500L)
    repository.setLatencySettings(LatencySettingsEntity(id, ms))
    val key = if (id == GLOBAL_LATENCY_ID) "toast_global_latency" else "toast_local_latency"
    _toastMessage.emit(String.format(AppStrings.get(key), ms))
}

// ── Data ──

/** Writes the full backup to [filePath] and toasts where it went or why it failed. */
fun DesktopViewModel.exportBackup(filePath: String): Job = scope.launch {
    try {
        writeFullBackup(filePath)
        _toastMessage.emit("Backup saved: ${File(filePath).name}")
    } catch (e: Exception) {
        _toastMessage.emit("Backup failed: ${e.message}")
    }
}

/** Replaces the library with the backup at [filePath] and toasts its counts or its error. */
fun DesktopViewModel.importBackup(filePath: String): Job = scope.launch {
    try {
        val r = readFullBackup(filePath)
        _toastMessage.emit("Restored ${r.songs} songs, ${r.setlists} setlists, ${r.lyrics} lyrics, ${r.audioMappings} audio mappings")
    } catch (e: Exception) {
        _toastMessage.emit("Restore failed: ${e.message}")
    }
}

/** Danger zone: empties every table of the library. */
fun DesktopViewModel.clearAllData(): Job = scope.launch {
    repository.clearAllData()
    _toastMessage.emit(AppStrings.get("toast_all_cleared"))
}

/** Every screen guide shows again on its next visit. */
fun DesktopViewModel.resetTutorials() {
    DesktopPreferences.resetAllGuides()
    _guideShown.value = readGuides()
    _toastMessage.tryEmit(AppStrings.get("toast_tutorials_reset"))
}
