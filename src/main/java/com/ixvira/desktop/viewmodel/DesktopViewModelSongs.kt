package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.LyricsEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongExtrasEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.platform.FileChooser
import com.ixvira.desktop.util.PatchHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

// ========== Songs screen jobs ==========

private val SongEntity.nk: String get() = normalizedSongKey(title, artist)

/** Adds [song] with its extras row (key, metronome and duration fields under its title-and-artist key). */
fun DesktopViewModel.addSong(song: SongEntity): Job = scope.launch {
    repository.insertSong(song)
    saveExtras(song)
    syncSongsToClients()
}

/** Stores the edited [song] and its extras row; volume, speed and the sample offset stay. */
fun DesktopViewModel.updateSong(song: SongEntity): Job = scope.launch {
    repository.updateSong(song)
    saveExtras(song)
    syncSongsToClients()
}

private suspend fun DesktopViewModel.saveExtras(song: SongEntity) {
    val existing = repository.getExtras(song.nk) ?: SongExtrasEntity(song.nk)
    repository.insertExtras(
        existing.copy(
            vocalists = song.vocalists, durationMs = song.durationMs, durationSource = song.durationSource,
            rootKey = song.rootKey, transpose = song.transpose, activeTranspose = song.activeTranspose,
            timeSignatureNumerator = song.timeSignatureNumerator,
            timeSignatureDenominator = song.timeSignatureDenominator,
            subdivision = song.subdivision, accentPattern = song.accentPattern
        )
    )
}

fun DesktopViewModel.deleteSong(song: SongEntity): Job = scope.launch {
    repository.deleteSong(song)
    syncSongsToClients()
}

/** Stores [lyrics] for [song]; blank text removes them. Lyrics stay on this device. */
fun DesktopViewModel.setLyrics(song: SongEntity, lyrics: String): Job = scope.launch {
    if (lyrics.isBlank()) repository.deleteLyrics(song.nk)
    else repository.setLyrics(LyricsEntity(song.nk, lyrics))
}

fun DesktopViewModel.unlinkLyrics(song: SongEntity): Job = setLyrics(song, "")

/** Keyboard patches ("C45, A12"), saved on this device only; none removes the row. */
fun DesktopViewModel.setPatches(song: SongEntity, patches: List<String>): Job = scope.launch {
    if (patches.isEmpty()) repository.deletePatch(song.nk)
    else repository.setPatch(LocalPatchEntity(song.nk, PatchHelper.fromList(patches)))
}

/** Sample offset relative to the count-in, kept with the song's audio mapping. */
fun DesktopViewModel.setSampleOffset(song: SongEntity, offsetMs: Long): Job = scope.launch {
    val mapping = repository.getAudioMapping(song.nk) ?: LocalAudioMappingEntity(song.nk)
    repository.insertAudioMapping(mapping.copy(audioOffsetMs = offsetMs.coerceIn(-2000L, 2000L)))
}

/**
 * Sets (or with null clears) the song's sample. A new file's duration and BPM are detected and
 * applied, as the bulk assign does; the click track and offset of the mapping stay.
 */
fun DesktopViewModel.setAudioMapping(songId: String, path: String?): Job = scope.launch {
    val song = repository.getSongById(songId) ?: return@launch
    val mapping = repository.getAudioMapping(song.nk) ?: LocalAudioMappingEntity(song.nk)
    repository.insertAudioMapping(mapping.copy(audioUri = path))
    if (path != null) {
        detectAndApplyDuration(songId, path)
        detectAndApplyBpm(path, songId)
    }
}

fun DesktopViewModel.unlinkAudio(song: SongEntity): Job = setAudioMapping(song.id, null)

/** The click track (left ear only) is the mapping's second file, [LocalAudioMappingEntity.midiUri]. */
fun DesktopViewModel.setClickTrack(song: SongEntity, path: String?): Job = scope.launch {
    val mapping = repository.getAudioMapping(song.nk) ?: LocalAudioMappingEntity(song.nk)
    repository.insertAudioMapping(mapping.copy(midiUri = path))
    _toastMessage.emit(AppStrings.get(if (path != null) "toast_click_assigned" else "toast_click_removed"))
}

/** Takes the song's length from its audio file; an unreadable file (0) changes nothing. */
internal suspend fun DesktopViewModel.detectAndApplyDuration(songId: String, audioPath: String) {
    val ms = detectDurationMs(audioPath)
    if (ms <= 0L) return
    val song = repository.getSongById(songId) ?: return
    val updated = song.copy(durationMs = ms, durationSource = "audio")
    repository.updateSong(updated)
    saveExtras(updated)
    syncSongsToClients()
}

/** Fills lyrics the song lacks from its "Lyrics - <title>.txt" in the last lyrics folder. */
fun DesktopViewModel.autoSyncLyricsForSong(song: SongEntity): Job = syncLyricsFromFolder(song, replace = false)

/** Reads the song's "Lyrics - <title>.txt" from the last lyrics folder again, replacing its lyrics. */
fun DesktopViewModel.resyncLyricsForSong(song: SongEntity): Job = syncLyricsFromFolder(song, replace = true)

private fun DesktopViewModel.syncLyricsFromFolder(song: SongEntity, replace: Boolean): Job = scope.launch {
    if (!replace && repository.getLyrics(song.nk) != null) return@launch
    val file = FileChooser.getLastDir(FileChooser.KEY_LYRICS_FOLDER)?.let { dir ->
        File(dir).listFiles()?.firstOrNull { lyricsFileTitle(it).equals(song.title.trim(), ignoreCase = true) }
    }
    if (file != null) repository.setLyrics(LyricsEntity(song.nk, file.readText(Charsets.UTF_8)))
    val matched = if (file != null) 1 else 0
    _toastMessage.emit(String.format(AppStrings.get("toast_lyrics_imported"), matched, 1 - matched))
}

/** Sends the song's first learned MIDI patch (lowest slot) to the connected device. */
fun DesktopViewModel.sendMidiPatch(song: SongEntity) {
    allMidiPatches.value.filter { it.songTitle == song.nk }.minByOrNull { it.slot }
        ?.let { midiManager.sendPatch(it.midiData) }
}

fun DesktopViewModel.importSongsCsv(filePath: String, onResult: (String) -> Unit): Job = scope.launch {
    DesktopViewModelImportSongsCsv(this@importSongsCsv, filePath, onResult).run()
}

/**
 * Writes the library in the columns the import reads: Song Name, Artist, Vocalist, Key,
 * Transpose ("*" when active), Patch, BPM, SampleOffset.
 */
fun DesktopViewModel.exportSongsCsv(filePath: String, onResult: (String) -> Unit): Job = scope.launch {
    try {
        val sb = StringBuilder("Song Name,Artist,Vocalist,Key,Transpose,Patch,BPM,SampleOffset\n")
        val songs = allSongs.value
        for (song in songs) {
            val patch = repository.getPatch(song.nk)?.patchNumbers.orEmpty()
            val offset = repository.getAudioMapping(song.nk)?.audioOffsetMs
                ?: repository.getExtras(song.nk)?.audioOffsetMs ?: 0L
            val cells = listOf(
                song.title, song.artist, song.vocalists.replace(",", ";"), song.rootKey,
                "${song.transpose}${if (song.activeTranspose) "*" else ""}",
                PatchHelper.toList(patch).joinToString(";"), song.bpm.toString(), offset.toString()
            )
            sb.append(cells.joinToString(",") { csvCell(it) }).append('\n')
        }
        writeSongsCsv(filePath, sb)
        val msg = String.format(AppStrings.get("toast_exported_csv"), songs.size)
        onResult(msg)
        _toastMessage.emit(msg)
    } catch (e: Exception) {
        onResult("Error: ${e.message}")
    }
}

private fun csvCell(value: String): String =
    if (value.any { it == ',' || it == '"' || it == '\n' }) "\"" + value.replace("\"", "\"\"") + "\"" else value

/** Splits one CSV line; quoted cells may hold commas, and "" inside quotes is a quote. */
internal fun DesktopViewModel.parseCsvLine(line: String): List<String> {
    val cells = mutableListOf<String>()
    val cell = StringBuilder()
    var quoted = false
    var i = 0
    while (i < line.length) {
        val c = line[i]
        when {
            quoted && c == '"' && line.getOrNull(i + 1) == '"' -> { cell.append('"'); i++ }
            c == '"' -> quoted = !quoted
            c == ',' && !quoted -> { cells.add(cell.toString()); cell.clear() }
            else -> cell.append(c)
        }
        i++
    }
    cells.add(cell.toString())
    return cells
}
