/*
 * Links sample audio files in one folder to existing songs by title, storing each match as a local
 * audio mapping and then running duration and BPM detection on it. Files are picked by a
 * case-insensitive "sample" prefix. Each name then loses its extension and prefix before a
 * lowercase title lookup. Progress goes to _bulkImportProgress after every file, and its active
 * flag is cleared at the end or on any exception.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.i18n.AppStrings
import java.io.File

/**
 * Walks [folderPath] for files named `Sample - <title>`, matches them to
 * existing songs by title, and records the mapping in the local audio
 * mapping table. Reports progress while running and the match counts when done.
 */
internal suspend fun DesktopViewModel.bulkAssignSamples(folderPath: String, onResult: (String) -> Unit) {
    try {
        val folder = File(folderPath)
        if (!folder.isDirectory) { onResult("Error: Not a valid folder"); return }

        val songs = allSongs.value
        // Keys are trimmed, lowercased titles, so if two songs share a title only the later one in
        // the list can be matched.
        val songsByTitle = songs.associateBy { it.title.trim().lowercase() }
        // Only direct children are listed, and subfolders are ignored; a null result from
        // listFiles becomes an empty list.
        val audioFiles = folder.listFiles()
            ?.filter { it.isFile && it.name.lowercase().let { n -> n.startsWith("sample - ") || n.startsWith("sample- ") || n.startsWith("sample -") } }
            ?: emptyList()

        val total = audioFiles.size
        _bulkImportProgress.value = DesktopViewModel.BulkImportProgress(0, total, true)

        var matched = 0
        var skipped = 0
        var processed = 0
        for (file in audioFiles) {
            // For example, "Sample - Intro.mp3" becomes "Sample - Intro" and then "Intro"; a name
            // without a dot is kept whole.
            val baseName = file.name.substringBeforeLast(".") // strip extension
            val songTitle = baseName
                .let { b -> listOf("sample - ", "sample- ", "sample -").firstOrNull { b.startsWith(it, ignoreCase = true) }?.let { b.substring(it.length) } ?: b }
                .removePrefix("Sample - ").removePrefix("Sample- ").removePrefix("Sample -")
                .removePrefix("sample - ").removePrefix("sample- ").removePrefix("sample -")
                .trim()
            // A name such as "Sample - .wav" leaves a blank title, which counts as skipped.
            if (songTitle.isBlank()) { skipped++; processed++; _bulkImportProgress.value = DesktopViewModel.BulkImportProgress(processed, total, true); continue }

            val song = songsByTitle[songTitle.lowercase()]
            if (song != null) {
                val audioPath = file.absolutePath
                // Always write to local_audio_mapping (scoped by title+artist),
                // keeping any MIDI link already stored for the song
                val nk = normalizedSongKey(song.title, song.artist)
                val existingMidi = repository.getAudioMapping(nk)?.midiUri
                repository.insertAudioMapping(LocalAudioMappingEntity(nk, audioPath, midiUri = existingMidi))
                // Auto-extract duration + BPM from the audio file
                detectAndApplyDuration(song.id, audioPath)
                detectAndApplyBpm(audioPath, song.id)
                matched++
            } else {
                skipped++
            }
            // Matched and skipped files both advance processed, so it reaches total.
            processed++
            _bulkImportProgress.value = DesktopViewModel.BulkImportProgress(processed, total, true)
        }
        _bulkImportProgress.value = DesktopViewModel.BulkImportProgress(processed, total, false)

        onResult("Matched: $matched, Skipped: $skipped")
        _toastMessage.emit(String.format(AppStrings.get("toast_samples_matched"), matched, skipped))
    } catch (e: Exception) {
        // Clears the active flag without reporting any counts.
        _bulkImportProgress.value = DesktopViewModel.BulkImportProgress(isActive = false)
        println("DesktopVM: Bulk assign samples error: ${e.message}")
        onResult("Error: ${e.message}")
    }
}
