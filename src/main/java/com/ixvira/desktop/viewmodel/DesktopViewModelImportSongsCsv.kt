/*
 * Imports songs from a CSV file into the view model's repository. It reads the lines on the IO
 * dispatcher, decides whether there is a header and an artist column, then parses each row into
 * song fields. Each row updates the song whose lower-cased, trimmed title matches, or inserts a
 * new song. It then writes extras, an optional patch list and an optional audio offset under a
 * normalized song key. After all rows, songs are synced to clients and the added and updated
 * counts are reported through the callback and a toast.
 */
package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.LocalAudioMappingEntity
import com.ixvira.desktop.data.entity.LocalPatchEntity
import com.ixvira.desktop.data.entity.SongEntity
import com.ixvira.desktop.data.entity.SongExtrasEntity
import com.ixvira.desktop.data.entity.normalizedSongKey
import com.ixvira.desktop.util.KeyHelper
import com.ixvira.desktop.util.PatchHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * onResult receives either the "Imported: …" summary or a message starting with "Error:"; run is
 * the only method and reads every field.
 */
internal class DesktopViewModelImportSongsCsv(
    private val viewModel: DesktopViewModel,
    private val filePath: String,
    private val onResult: (String) -> Unit,
) {
    suspend fun run() {
        try {
            val lines = withContext(Dispatchers.IO) {
                readCsvLines(filePath)
            }
            if (lines.isEmpty()) { onResult("Error: Empty file"); return }

            val firstLine = lines[0].lowercase()
            // The match is a case-insensitive substring test on the whole first line.
            // "Title,Artist" counts as data, while "Song,Artist,Key" is a header with an artist
            // column.
            val hasHeader = firstLine.contains("song") || firstLine.contains("name")
            val dataLines = if (hasHeader) lines.drop(1) else lines
            // Without a header the layout is assumed to be title, vocalists, key, transpose,
            // patch, bpm, with no artist, offset or volume.
            val hasArtistColumn = hasHeader && firstLine.contains("artist")

            // Existing songs keyed by lower-cased, trimmed title
            val existingSongs = viewModel.allSongs.value.associateBy { it.title.lowercase().trim() }

            var added = 0
            var updated = 0

            for (line in dataLines) {
                if (line.isBlank()) continue
                val cols = viewModel.parseCsvLine(line)
                val title = cols.getOrNull(0)?.trim() ?: continue
                if (title.isBlank()) continue

                val artist: String
                val vocalistStr: String
                val keyStr: String
                val transposeStr: String
                val patchStr: String
                val bpmStr: String
                val sampleOffsetStr: String
                val volumeStr: String
                // In the artist layout, index 8 is never read and volume comes from index 9.
                if (hasArtistColumn) {
                    artist = cols.getOrNull(1)?.trim() ?: ""
                    vocalistStr = cols.getOrNull(2)?.trim() ?: ""
                    keyStr = cols.getOrNull(3)?.trim() ?: ""
                    transposeStr = cols.getOrNull(4)?.trim() ?: "0"
                    patchStr = cols.getOrNull(5)?.trim() ?: ""
                    bpmStr = cols.getOrNull(6)?.trim() ?: ""
                    sampleOffsetStr = cols.getOrNull(7)?.trim() ?: "0"
                    volumeStr = cols.getOrNull(9)?.trim() ?: ""
                } else {
                    artist = ""
                    vocalistStr = cols.getOrNull(1)?.trim() ?: ""
                    keyStr = cols.getOrNull(2)?.trim() ?: ""
                    transposeStr = cols.getOrNull(3)?.trim() ?: "0"
                    patchStr = cols.getOrNull(4)?.trim() ?: ""
                    bpmStr = cols.getOrNull(5)?.trim() ?: ""
                    sampleOffsetStr = "0"
                    volumeStr = ""
                }

                // Zero or an unparseable value gives 0, which means "not given", so an update
                // keeps the stored bpm. Other values are clamped, e.g. "10" becomes 20 and "500"
                // becomes 300.
                val bpmVal = bpmStr.toIntOrNull()?.let { if (it == 0) 0 else it.coerceIn(20, 300) } ?: 0
                // Offsets are clamped to ±2000 ms, so "5000" becomes 2000; non-numeric text gives
                // 0, which later skips the audio mapping write.
                val sampleOffset = sampleOffsetStr.toLongOrNull()?.coerceIn(-2000L, 2000L) ?: 0L

                val vocalists = if (vocalistStr.isNotBlank()) {
                    // Vocalists are separated by ";" in the file and stored comma-joined, so " A ;
                    // ;B" becomes "A,B".
                    vocalistStr.split(";").map { it.trim() }.filter { it.isNotBlank() }
                        .joinToString(",")
                } else ""

                // A trailing "*" marks the transpose as active
                val activeTranspose = transposeStr.endsWith("*")
                // "3*" gives 3 active, "-15" gives -12 inactive and "*" gives 0 active. A 0 never
                // clears a stored transpose, but the active flag is always overwritten.
                val transpose = transposeStr.removeSuffix("*").toIntOrNull()?.coerceIn(-12, 12) ?: 0

                // The key must equal an entry of KeyHelper.ALL_KEYS exactly; anything else becomes
                // blank and keeps the stored key.
                val validKey = if (KeyHelper.ALL_KEYS.contains(keyStr)) keyStr else ""

                // A blank or unparseable volume yields null, so the extras below fall back to the
                // stored volume or 1.0.
                val volumeVal = if (volumeStr.isNotBlank()) {
                    volumeStr.toFloatOrNull()?.coerceIn(0.0f, 3.0f)
                } else null

                // The lookup map is built once before the loop, so a title repeated later in the
                // file is inserted again rather than matched to the earlier insert.
                val existing = existingSongs[title.lowercase().trim()]
                // When updating a row without an artist, the key comes from the stored title and
                // artist so that extras, patch and mapping stay on that song's record.
                val nk = if (existing != null && artist.isBlank()) normalizedSongKey(existing.title, existing.artist) else normalizedSongKey(title, artist)

                // Only non-blank or non-zero row values replace stored fields; the row's title is
                // not applied to an existing song.
                if (existing != null) {
                    viewModel.repository.updateSong(
                        existing.copy(
                            artist = if (artist.isNotBlank()) artist else existing.artist,
                            bpm = if (bpmVal > 0) bpmVal else existing.bpm,
                            vocalists = if (vocalists.isNotBlank()) vocalists else existing.vocalists,
                            rootKey = if (validKey.isNotBlank()) validKey else existing.rootKey,
                            transpose = if (transpose != 0) transpose else existing.transpose,
                            activeTranspose = activeTranspose
                        )
                    )
                    updated++
                } else {
                    viewModel.repository.insertSong(SongEntity(
                        title = title, artist = artist, bpm = bpmVal, vocalists = vocalists,
                        rootKey = validKey, transpose = transpose, activeTranspose = activeTranspose
                    ))
                    added++
                }

                // The extras are read first so that fields the CSV never carries keep their
                // values. When no extras exist, the defaults are 4/4 time, subdivision 1, volume
                // 1.0 and source "manual".
                val existingExtras = viewModel.repository.getExtras(nk)
                viewModel.repository.insertExtras(
                    SongExtrasEntity(
                        songTitle = nk,
                        vocalists = if (vocalists.isNotBlank()) vocalists else existingExtras?.vocalists ?: "",
                        rootKey = if (validKey.isNotBlank()) validKey else existingExtras?.rootKey ?: "",
                        transpose = if (transpose != 0) transpose else existingExtras?.transpose ?: 0,
                        activeTranspose = activeTranspose,
                        timeSignatureNumerator = existingExtras?.timeSignatureNumerator ?: 4,
                        timeSignatureDenominator = existingExtras?.timeSignatureDenominator ?: 4,
                        subdivision = existingExtras?.subdivision ?: 1,
                        accentPattern = existingExtras?.accentPattern ?: "",
                        audioOffsetMs = if (sampleOffset != 0L) sampleOffset else existingExtras?.audioOffsetMs ?: 0L,
                        volume = volumeVal ?: existingExtras?.volume ?: 1.0f,
                        durationMs = existingExtras?.durationMs ?: 0L,
                        durationSource = existingExtras?.durationSource ?: "manual"
                    )
                )

                // A blank patch column leaves any stored patch as it is; otherwise the list is
                // replaced by the ";"-separated names.
                if (patchStr.isNotBlank()) {
                    val presetNames = patchStr.split(";").map { it.trim() }
                        .filter { it.isNotBlank() }
                    viewModel.repository.setPatch(LocalPatchEntity(nk, PatchHelper.fromList(presetNames)))
                }

                // An existing mapping keeps its other fields and gets only the new offset.
                if (sampleOffset != 0L) {
                    val existingMapping = viewModel.repository.getAudioMapping(nk)
                    if (existingMapping != null) {
                        viewModel.repository.insertAudioMapping(existingMapping.copy(audioOffsetMs = sampleOffset))
                    } else {
                        viewModel.repository.insertAudioMapping(
                            LocalAudioMappingEntity(songTitle = nk, audioOffsetMs = sampleOffset)
                        )
                    }
                }
            }

            // Syncing happens once, after every row has been written.
            viewModel.syncSongsToClients()
            val msg = "Imported: $added new, $updated updated"
            onResult(msg)
            viewModel._toastMessage.emit(msg)
        } catch (e: Exception) {
            // Rows written before the failure stay written, and this path neither syncs nor shows
            // a toast.
            println("DesktopVM: CSV import error: ${e.message}")
            onResult("Error: ${e.message}")
        }
    }
}
