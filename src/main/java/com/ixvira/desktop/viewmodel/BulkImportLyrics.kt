/*
 * Imports lyrics text files from one folder by matching each file to a song by title.
 * bulkImportLyrics builds a title index from the current song list and asks lyricsFileTitle for
 * each file's title. It stores each matched file through repository.setLyrics, keyed by
 * normalizedSongKey of the song's title and artist. Counts go to both the onResult callback and
 * the toast flow.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.i18n.AppStrings
import kotlin.io.readText
import kotlin.text.Charsets

// ========== Bulk Lyrics Import ==========

suspend fun DesktopViewModel.bulkImportLyrics(folderPath: String, onResult: (String) -> Unit) {
    try {
        val folder = java.io.File(folderPath)
        if (!folder.isDirectory) {
            onResult("Error: Not a valid folder")
            return
        }

        val allSongs = allSongs.value

        // Keys are trimmed, lowercased titles; when two songs share a key, associateBy keeps the
        // last one, so only that song can receive the lyrics.
        val lyricsByTitle = allSongs.associateBy { it.title.trim().lowercase() }

        var matched = 0
        var skipped = 0

        // Files rejected by lyricsFileTitle count as neither matched nor skipped, and a null
        // listing leaves both counts at zero.
        folder.listFiles()?.forEach { file ->
            val songTitle = lyricsFileTitle(file) ?: return@forEach

            val song = lyricsByTitle[songTitle.lowercase()]
            if (song != null) {
                try {
                    val content = file.readText(Charsets.UTF_8)
                    repository.setLyrics(LyricsEntity(normalizedSongKey(song.title, song.artist), content))
                    matched++
                } catch (e: Exception) {
                    println("DesktopVM: Error reading lyrics file: ${e.message}")
                    // A read or store failure counts as skipped, and the loop goes on to the next
                    // file.
                    skipped++
                }
            } else {
                skipped++
            }
        }

        onResult("Matched: $matched, Skipped: $skipped")
        _toastMessage.emit(String.format(AppStrings.get("toast_lyrics_imported"), matched, skipped))
    } catch (e: Exception) {
        println("DesktopVM: Bulk import lyrics error: ${e.message}")
        onResult("Error: ${e.message}")
    }
}

/** The song title of a "Lyrics - <title>.txt" file, or null for any other file or a blank title. */
internal fun lyricsFileTitle(file: java.io.File): String? {
    if (!(file.isFile && file.name.lowercase().endsWith(".txt") &&
    (file.name.lowercase().startsWith("lyrics - ") || file.name.lowercase().startsWith("lyrics- ") || file.name.lowercase().startsWith("lyrics -")))) return null

    val fileNameWithoutExt = file.name.substringBeforeLast(".")

    // The first listed prefix that matches, ignoring case, is cut off; for example "Lyrics -
    // Hello.txt" becomes "Lyrics - Hello" and then "Hello".
    val songTitle = fileNameWithoutExt
        .let { b -> listOf("lyrics - ", "lyrics- ", "lyrics -").firstOrNull { b.startsWith(it, ignoreCase = true) }?.let { b.substring(it.length) } ?: b }
        .removePrefix("Lyrics - ")
        .removePrefix("Lyrics- ")
        .removePrefix("Lyrics -")
        .removePrefix("lyrics - ")
        .removePrefix("lyrics- ")
        .removePrefix("lyrics -")
        .trim()

    return songTitle.ifBlank { null }
}
